/*
 * Image view that shows a caller photo held in a CallPlanPhoto and reports clicks to a
 * PhotoEditCallback. loadPhotoRecord keeps a reference to the record and decodes its bytes, or
 * falls back to the default head image. setPhotoBitmap later encodes a new bitmap back into that
 * same record, so a record must be loaded first. photoLoaded tracks whether a real photo, rather
 * than the default, is showing.
 */
package com.welvelix.fakecall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.CallPlanPhoto;
import com.welvelix.fakecall.model.PhotoEditCallback;
import com.welvelix.fakecall.model.PhotoEditable;
import com.welvelix.fakecallfree.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PhotoEditorView extends ImageView implements View.OnClickListener,
        PhotoEditable {

    private static final Logger logger = new Logger(PhotoEditorView.class.getName());

    private CallPlanPhoto photoRecord;
    private PhotoEditCallback editorListener;
    private boolean photoLoaded = false;

    public PhotoEditorView(final Context context) {
        super(context);
    }

    public PhotoEditorView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared fallback for a missing or removed photo; it clears photoLoaded so hasPhoto reports
     * false.
     */
    private void showDefaultPhoto() {
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(R.drawable.default_head);
        setEnabled(true);
        photoLoaded = false;
    }

    public final void loadPhotoRecord(final CallPlanPhoto photoRecord) {
        // The record is stored before the null check, so it becomes the target that later
        // setPhotoBitmap calls write into.
        this.photoRecord = photoRecord;
        if (photoRecord != null && photoRecord.photoData != null) {
            final byte[] photoBytes = photoRecord.photoData;
            final Bitmap photoBitmap = BitmapFactory.decodeByteArray(
                    photoBytes, 0, photoBytes.length);
            setScaleType(ScaleType.CENTER_CROP);
            setImageBitmap(photoBitmap);
            setEnabled(true);
            photoLoaded = true;
        } else {
            showDefaultPhoto();
        }
    }

    public final boolean hasPhoto() {
        return photoLoaded;
    }

    @Override
    public void onClick(final View v) {
        if (editorListener != null) {
            editorListener.onPhotoEdited();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clicks are wired only here, so only instances inflated from layout XML forward clicks to
        // the listener.
        setOnClickListener(this);
    }

    public void setEditorListener(final PhotoEditCallback listener) {
        editorListener = listener;
    }

    public void setPhotoBitmap(final Bitmap bm) {
        if (bm == null) {
            photoRecord.photoData = null;
            showDefaultPhoto();
        } else {
            // Initial capacity is the raw ARGB size at 4 bytes per pixel; for example, 96 x 96
            // gives 36864 bytes.
            final ByteArrayOutputStream os = new ByteArrayOutputStream(
                    bm.getWidth() * bm.getHeight() * 4);
            try {
                // PNG is lossless, so the quality argument 100 has no effect. The record and the
                // view change only after compression succeeds, so an IOException leaves both as
                // they were.
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                photoRecord.photoData = os.toByteArray();
                setImageBitmap(bm);
                setEnabled(true);
                photoLoaded = true;
            } catch (final IOException e) {
                final String message = "Unable to serialize photo: " + e.toString();
            }
        }
    }

}
