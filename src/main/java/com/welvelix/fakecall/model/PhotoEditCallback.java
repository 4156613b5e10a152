package com.welvelix.fakecall.model;

/**
 * Notified when the photo editor view is clicked.
 */
public interface PhotoEditCallback {

    /**
     * Called from PhotoEditorView.onClick on the UI thread, and only when a listener is set.
     */
    void onPhotoEdited();
}
