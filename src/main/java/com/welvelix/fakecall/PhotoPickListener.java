/*
 * Decides what tapping the contact photo does: with a photo present it offers remove or change in
 * a light themed dialog, otherwise it goes straight to the editor's photo picker dialog. The same
 * object handles that dialog's choices, so onPhotoEdited must run before onClick can be reached.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.welvelix.fakecall.model.PhotoEditCallback;
import com.welvelix.fakecall.view.PhotoEditorView;
import com.welvelix.fakecallfree.R;

final class PhotoPickListener implements DialogInterface.OnClickListener, PhotoEditCallback {

	private PhotoEditorView photoView;

	final CallPlanEditActivity activity;

	public PhotoPickListener(CallPlanEditActivity activity, PhotoEditorView photoView) {
		this.activity = activity;
		this.photoView = photoView;
	}

	@Override
	public final void onPhotoEdited() {
		if (photoView.hasPhoto()) {
			// The light theme wrapper is used for both the builder and the list adapter, so the
			// dialog and its rows share one theme.
			ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
			String[] items = new String[] { activity.getString(R.string.remove_picture), activity.getString(R.string.change_picture) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, items);

			AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
			builder.setTitle(R.string.dialog_title_contact_icon);
			// Checked item -1 leaves no row preselected, and this listener receives the tapped
			// index.
			builder.setSingleChoiceItems(adapter, -1, this);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else {
			activity.showPhotoPickerDialog();
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		dialog.dismiss();
		switch (index) {
			case 0:
				// A null bitmap clears the photo, so the next edit goes straight to the picker.
				photoView.setPhotoBitmap(null);
				break;

			case 1:
				activity.showPhotoPickerDialog();
				break;

			default:
				break;
		}
	}
}
