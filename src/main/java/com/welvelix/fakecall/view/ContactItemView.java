/*
 * Builds a contact list row in code: a header inflated from the list_section layout, a padded row
 * holding a square photo beside a name line and a label-and-number line, and a 1-pixel divider.
 * Sizes are given in dp and turned into pixels with the screen density. The setters fill the texts
 * and hide whatever is empty, so one row can be reused for any contact; getNameTextView and
 * getPhotoView hand out the two views the row does not fill itself.
 */
package com.welvelix.fakecall.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

/**
 * Contact list row: an optional section header, then the photo beside the name and the phone
 * label and number, then a 1px divider.
 */
public class ContactItemView extends LinearLayout {
    private final View headerView;

    private final TextView headerTextView;

    private final ImageView photoView;

    private final TextView nameTextView;

    private final TextView labelTextView;

    private final TextView dataTextView;

    private final View dividerView;

    public ContactItemView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        final float density = getResources().getDisplayMetrics().density;
        // 8dp in pixels, truncated; at density 1.5 this is 12px, used for the row padding and the
        // gaps between texts.
        final int padding = (int)(8 * density);

        // Same layout as the list's pinned header, so the two match
        headerView = LayoutInflater.from(context).inflate(R.layout.list_section, this, false);
        // The header is inflated without attaching (false), so it must be added by hand just
        // below; its text view is kept for setSectionHeader.
        headerTextView = (TextView)headerView.findViewById(R.id.header_text);
        // Hidden until setSectionHeader is given a title.
        headerView.setVisibility(GONE);
        addView(headerView);

        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A 48dp square, e.g. 96px at density 2.0; CENTER_CROP fills it without distorting the
        // image.
        final int photoSize = (int)(48 * density);
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(photoView, new LayoutParams(photoSize, photoSize));

        final LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the texts take all the width the photo leaves.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        nameTextView = new TextView(context);
        nameTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        nameTextView.setSingleLine();
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameTextView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout details = new LinearLayout(context);
        details.setOrientation(HORIZONTAL);
        texts.addView(details,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        labelTextView = new TextView(context);
        labelTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        labelTextView.setSingleLine();
        // Right padding keeps a gap between the label and the number.
        labelTextView.setPadding(0, 0, padding, 0);
        details.addView(labelTextView,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dataTextView = new TextView(context);
        dataTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        dataTextView.setSingleLine();
        dataTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the number the width the label leaves, so a long number is ellipsized at
        // its end.
        details.addView(dataTextView,
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        dividerView = new View(context);
        dividerView.setBackgroundColor(0xFFCCCCCC);
        // The divider is 1 pixel high at any density, since this value is not scaled.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    /**
     * Shows the first size chars of text; size 0 hides the label, and a size past the array's
     * length makes TextView throw IndexOutOfBoundsException.
     */
    public void setLabelChars(final char[] text, final int size) {
        labelTextView.setText(text, 0, size);
        labelTextView.setVisibility(size > 0 ? VISIBLE : GONE);
    }

    /**
     * Null or empty hides the label.
     */
    public void setLabel(final CharSequence label) {
        labelTextView.setText(label);
        labelTextView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    /**
     * Same as setLabelChars, for the number.
     */
    public void setDataChars(final char[] text, final int size) {
        dataTextView.setText(text, 0, size);
        dataTextView.setVisibility(size > 0 ? VISIBLE : GONE);
    }

    /**
     * Null or empty hides the number.
     */
    public void setData(final CharSequence data) {
        dataTextView.setText(data);
        dataTextView.setVisibility(TextUtils.isEmpty(data) ? GONE : VISIBLE);
    }

    /**
     * Null hides the header; a title shows it above the row.
     */
    public void setSectionHeader(final String title) {
        // Only null hides the header; an empty string still shows it, with no text.
        if (title == null) {
            headerView.setVisibility(GONE);
        } else {
            headerTextView.setText(title);
            headerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets a caller drop the line under a row, for example where the next row starts a new
     * section.
     */
    public void setDividerVisible(final boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
