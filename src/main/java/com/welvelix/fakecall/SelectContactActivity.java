/*
 * Shows the device contacts in a sectioned list with a side ruler and returns the picked contact
 * to the caller. onCreate builds the list and attaches a floating hint window that the RulerView
 * uses as its preview. It then clears the photo cache and starts ContactLoadTask; the adapter
 * serves as both the list's data and its scroll listener. A row tap copies the name, label and
 * number from the row's view tag into the result and finishes with RESULT_OK, while the title-bar
 * button finishes with RESULT_CANCELED. onDestroy releases the cursor and the photo loader and
 * removes the hint window.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.lifecycle.TrackedActivity;
import com.welvelix.fakecall.view.PinnedHeaderListView;
import com.welvelix.fakecall.view.RulerView;
import com.welvelix.fakecallfree.R;

public class SelectContactActivity extends TrackedActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener {

    ContactDataHolder contactHelper;
	private TextView overlayHint;
	private ImageLoader photoLoader;
	ContactListAdapter contactAdapter;
	ListView contactListView;

	RulerView rulerView;
	private Button cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		contactHelper = new ContactDataHolder(this);
		photoLoader = new ImageLoader(this, new ContactPhotoSource(this));

		setContentView(R.layout.contact_select);
		
        cancelButton = (Button)findViewById(R.id.th_btn_title_left_button);
        cancelButton.setBackgroundResource(R.drawable.title_button_left_select);
        cancelButton.setText(R.string.th_btn_cancel);
        cancelButton.setOnClickListener(this);

        TextView titleTextView = (TextView)this.findViewById(R.id.th_tv_title);
        titleTextView.setText(R.string.title_select_contact);
		
		overlayHint = (TextView) View.inflate(this, R.layout.overlay_hint, null);
		overlayHint.setVisibility(View.INVISIBLE);
		// The hint is its own translucent window that never takes focus or touches, so it floats
		// over the list without blocking scrolling or the ruler; it starts out invisible.
		WindowManager.LayoutParams paramsForOverlayHint =
				new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
		getWindowManager().addView(overlayHint, paramsForOverlayHint);
		
		contactListView = (ListView)findViewById(R.id.contactlistview);
		contactListView.setDividerHeight(0);
		contactListView.setOnCreateContextMenuListener(this);

		contactAdapter = new ContactListAdapter(this);
		
		contactAdapter.enableSectionHeaders();
		contactAdapter.setPhotoLoader(photoLoader);
		contactListView.setAdapter(contactAdapter);
		// The pinned header is set only when the layout's list is a PinnedHeaderListView and the
		// adapter reports that section headers are on.
		if (contactListView instanceof PinnedHeaderListView && contactAdapter.isSectionHeaderEnabled()) {
            View pinnedHeaderView = getLayoutInflater().inflate(R.layout.list_section, contactListView, false);
            ((PinnedHeaderListView) contactListView).setPinnedHeaderView(pinnedHeaderView);
        }
		
		contactListView.setOnScrollListener(contactAdapter);
		contactListView.setOnItemClickListener(this);
		// The framework neither saves nor restores this list's state; its contents come from the
		// fresh load started below.
		contactListView.setSaveEnabled(false);

		rulerView = (RulerView)findViewById(R.id.ruler_view);
		rulerView.setPreviewView(overlayHint);
		
		photoLoader.clearCache();
		contactAdapter.startLoading();
		
        // 调用异步载入联系人
        new ContactLoadTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		photoLoader.resume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		contactAdapter.clearCursor();
		photoLoader.destroy();
		
		// The hint window was added to the window manager in onCreate and must be removed here, or
		// the window would outlive the activity.
		getWindowManager().removeView(overlayHint);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactViewTag tag = (ContactViewTag)view.getTag();
		Intent intent = new Intent();
		intent.putExtra("contactId", tag.photoId);
		// Each buffer holds only sizeCopied valid chars, so the string is cut to that length
		// rather than taking the whole array.
		intent.putExtra("contactName", String.valueOf(tag.nameData.data, 0, tag.nameData.sizeCopied));
		intent.putExtra("phoneLabel", String.valueOf(tag.labelData.data, 0, tag.labelData.sizeCopied));
		intent.putExtra("phoneNumber", String.valueOf(tag.dataBuffer.data, 0, tag.dataBuffer.sizeCopied));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View button) {
		if (cancelButton == button) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}	
}
