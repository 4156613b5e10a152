/*
 * Pairs an id with raw photo bytes, which PhotoEditorView decodes and rewrites.
 */
package com.welvelix.fakecall.model;

public final class CallPlanPhoto {
    public long id;
    public byte[] photoData;
}
