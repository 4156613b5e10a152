/*
 * Feeds a contact list from a ContactData source: getView moves the data to each row, copies name,
 * label and number into the row's reusable CharArrayBuffers, and asks an optional ImageLoader for
 * the photo. Section names and offsets from the data build an AlphabetIndexer, which drives both
 * in-row headers and the pinned header that PinnedHeaderListView redraws on scroll. Callers mark a
 * requery with startLoading and end it with setContactData, which rebuilds the indexer and
 * notifies the list. Photo loading pauses while the list flings.
 */
package com.welvelix.fakecall;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.view.ContactItemView;
import com.welvelix.fakecall.view.PinnedHeaderAdapter;
import com.welvelix.fakecall.view.PinnedHeaderListView;
import com.welvelix.fakecallfree.R;

/**
 * 显示联系人列表的Adapter，支持分组标题和头像加载。
 */
public class ContactListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderAdapter {

	private static final Logger logger = new Logger(ContactListAdapter.class.getSimpleName());

	// 联系人列表数据
	private ContactData contactData;

	/**
	 * Null whenever the data is null or lacks section names or offsets; the section methods then
	 * fall back to -1 or a single blank section.
	 */
	private SectionIndexer sectionIndexer;

	// 数据是否正在加载
	private boolean loading = true;

	// 头像加载器
	private ImageLoader photoLoader = null;

	// 是否有头像加载器
	private boolean hasPhotoLoader = false;

	// 是否显示数据分组标题
	private boolean sectionHeadersEnabled = false;

	// unknownName对应的文字
	private CharSequence unknownNameText;

	private Context context;

	public ContactListAdapter(Context context) {
		this.context = context;
		this.unknownNameText = context.getText(android.R.string.unknownName);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a pinned header list gets the first visible row, so it can redraw its header for
		// that row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// hasPhotoLoader is set only by setPhotoLoader and guards each call on photoLoader here
		// and in getView.
		if (hasPhotoLoader) {
			// 在快速滚动时暂停头像加载
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				photoLoader.pause();
			}
			else {
				photoLoader.resume();
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Returns 0 with no sections, 2 for the last row before the next section starts, and 1
	 * otherwise; e.g. with sections starting at rows 0 and 5, row 4 gives 2 and row 3 gives 1.
	 */
	@Override
	public final int getPinnedHeaderState(int position) {
		if (sectionIndexer == null) {
			return 0;
		}

		int section = getSectionForPosition(position);

		// 当前项是分组的最后一项
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	/**
	 * The pinned view's tag caches its text view plus its original text colors and background, so
	 * a faded header can be restored exactly when alpha is back at 255.
	 */
	@Override
	public final void configurePinnedHeader(View firstInSectionPinView, int position, int alpha) {
		ViewTint tint;
		Object tag = firstInSectionPinView.getTag();
		if (tag != null) {
			tint = (ViewTint) tag;
		}
		else {
			// 建立一个ViewTint对象
			tint = new ViewTint();

			// 初始化相关View
			tint.textView = (TextView) firstInSectionPinView.findViewById(R.id.header_text);

			// 保存相关View的默认值
			tint.tintColors = tint.textView.getTextColors();
			tint.background = firstInSectionPinView.getBackground();

			firstInSectionPinView.setTag(tint);
		}

		int section = getSectionForPosition(position);

		// 设置数据分组的title文字
		String headerText = (String) sectionIndexer.getSections()[section];
		tint.textView.setText(headerText);

		// Set the alpha
		if (alpha == 255) {
			// 完全不透明时恢复默认背景和文字颜色
			firstInSectionPinView.setBackgroundDrawable(tint.background);
			tint.textView.setTextColor(tint.tintColors);
		}
		else {
			// Below full opacity only the text fades: the default color keeps its RGB and takes
			// the given alpha, e.g. alpha 128 on 0xFF336699 gives 0x80336699; the background is
			// left as it is.
			int textColor = tint.tintColors.getDefaultColor();
			tint.textView.setTextColor(Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		}
	}

	/**
	 * Headers stay off until this is called, and nothing here turns them off again.
	 */
	public final void enableSectionHeaders() {
		sectionHeadersEnabled = true;
	}

	/**
	 * 设置头像加载器，可以启用头像加载功能
	 */
	public final void setPhotoLoader(ImageLoader photoLoader) {
		// Setting a loader turns on photo display in getView and pause or resume in
		// onScrollStateChanged.
		this.hasPhotoLoader = true;
		this.photoLoader = photoLoader;
	}

	/**
	 * 设置联系人数据，同时也会设置相应的分组数据
	 */
	public final void setContactData(ContactData data) {
		// Any call, even with null data, ends the loading state so isEmpty can report a real empty
		// list.
		loading = false;
		contactData = data;
		if (contactData != null) {
			String[] sections = contactData.getSectionNames();
			int[] offsets = contactData.getSectionOffsets();
			// Both arrays are needed; if either is missing the list runs without sections.
			if (sections == null || offsets == null) {
				sectionIndexer = null;
			}
			else {
				sectionIndexer = new AlphabetIndexer(contactData.getSectionNames(), contactData.getSectionOffsets());
			}
		}
		else {
			sectionIndexer = null;
		}
		// Notifying after the indexer is rebuilt lets rows and headers redraw from the new
		// sections.
		notifyDataSetChanged();
	}

	public final boolean isSectionHeaderEnabled() {
		return sectionHeadersEnabled;
	}

	/**
	 * 标记数据正在重新查询
	 */
	public final void startLoading() {
		// Until setContactData is next called, isEmpty returns false, so the list does not show
		// its empty view while the query runs.
		loading = true;
	}

	/**
	 * 释放用来获取联系人数据的Cursor
	 */
	public final void clearCursor() {
		// Passes a null cursor to the bound data as its release step; does nothing when no data is
		// set, and the data object stays set.
		if (contactData != null) {
			contactData.bindCursor(null);
		}
	}

	@Override
	public int getCount() {
		return contactData != null ? contactData.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, and the position itself serves as the id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndexer == null) {
			return -1;
		}

		return sectionIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sectionIndexer == null) {
			return -1;
		}

		return sectionIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		if (sectionIndexer == null) {
			// A single blank section keeps section callers supplied with a non-empty array when no
			// indexer exists.
			return new String[] { " " };
		}
		else {
			return sectionIndexer.getSections();
		}
	}

	/**
	 * Builds and caches a name view and a data view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Only views built here carry a ContactViewTag, so a recycled view without a tag is
        // replaced rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = new ContactItemView(context);
            convertView.setTag(new ContactViewTag());
        }

        ContactItemView view = (ContactItemView) convertView;
        ContactViewTag tag = (ContactViewTag) view.getTag();

        if (!contactData.moveToPosition(position)) {
            String message = "load contact failed in position " + position;
        } else {
            // 填充联系人名字
            contactData.fillName(tag.nameData);
            TextView nameTextView = view.getNameTextView();
            // sizeCopied is how many chars the fill call wrote; 0 falls back to the system
            // unknown-name text.
            int size = tag.nameData.sizeCopied;
            if (size > 0) {
                nameTextView.setText(tag.nameData.data, 0, size);
            } else {
                nameTextView.setText(unknownNameText);
            }

            // 填充电话号码的标记
            contactData.fillLabel(context.getResources(), tag.labelData);
            // An empty label or number clears that field instead of showing stale chars from a
            // recycled row.
            size = tag.labelData.sizeCopied;
            if (size > 0) {
                view.setLabelChars(tag.labelData.data, size);
            } else {
                view.setLabel(null);
            }

            // 填充电话号码
            contactData.fillData(tag.dataBuffer);
            size = tag.dataBuffer.sizeCopied;
            if (size > 0) {
                view.setDataChars(tag.dataBuffer.data, size);
            } else {
                view.setData(null);
            }

            // 头像和图标加载
            tag.photoId = contactData.getPhotoId();

            // The photo id is kept on the tag even without a loader; with one, the loader fills
            // the photo view for that id.
            if (hasPhotoLoader) {
                ImageView photoView = view.getPhotoView();
                photoLoader.display(photoView, tag.photoId);
            }
        }

        if (!sectionHeadersEnabled) {
            // 未启用分组标题时不显示标题
            view.setSectionHeader(null);
        } else {
            // 显示当前项的标题，如果标题和上一项一样，不显示标题
            int section = getSectionForPosition(position);
            // For example, with sections starting at rows 0 and 5, only rows 0 and 5 get a header.
            if (getPositionForSection(section) == position) {
                String title = (String) sectionIndexer.getSections()[section];
                view.setSectionHeader(title);
            } else {
                view.setDividerVisible(false);
                view.setSectionHeader(null);
            }

            // 当前项是分组的最后一项时不显示分割线
            int nextSectionPosition = getPositionForSection(section + 1);
            // Returning here skips the reset below, which would show the divider again; e.g. row 4
            // returns here when the next section starts at row 5.
            if (nextSectionPosition - 1 == position) {
                view.setDividerVisible(false);
                return convertView;
            }
        }

        // Every row reaching this line gets its divider shown, which also undoes a hidden divider
        // left on a recycled view.
        view.setDividerVisible(true);

        return convertView;
	}

	@Override
	public boolean isEmpty() {
		// While loading, the list is never reported empty.
		return loading ? false : super.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// All rows are clickable, header rows included.
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
