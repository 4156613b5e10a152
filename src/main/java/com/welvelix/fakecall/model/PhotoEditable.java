/*
 * Empty marker interface with no methods; PhotoEditorView implements it.
 */
package com.welvelix.fakecall.model;

public interface PhotoEditable {
}
