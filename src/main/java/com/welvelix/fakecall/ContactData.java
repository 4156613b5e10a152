/*
 * Lets list code step through contacts: after moveToPosition succeeds, the fill methods copy the
 * row's name, label and number into caller buffers, and section names and offsets feed the section
 * index.
 */
package com.welvelix.fakecall;

import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;

/**
 * This interface provides access to the contact names and details.
 */
public interface ContactData {

    boolean moveToPosition(int position);

    void fillName(CharArrayBuffer charArrayBuffer);

    void fillLabel(Resources resources, CharArrayBuffer charArrayBuffer);

    void fillData(CharArrayBuffer charArrayBuffer);

    long getPhotoId();

    String[] getSectionNames();

    int[] getSectionOffsets();

    int getCount();

    // 绑定联系人数据的Cursor
    void bindCursor(Cursor cursor);
}
