/*
 * Wraps a phone cursor and serves it as ContactData for a list. bindCursor takes ownership of the
 * cursor, closing the one before it, and resolves the column indexes. The row accessors read
 * whichever row moveToPosition last selected. buildSections walks the whole cursor once and groups
 * consecutive rows by the upper-cased first character of sort_key. It stores the section names and
 * per-section row counts that getSectionNames and getSectionOffsets return. Rows can be read only
 * after a successful bind, and buildSections must run again after rebinding because the section
 * arrays are cached between calls.
 */
package com.welvelix.fakecall.data;

import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的分组信息的游标类。
 */
public class ContactSectionCursor implements ContactData {

    /**
     * 日志记录工具。
     */
    private final static Logger logger = new Logger(ContactSectionCursor.class.getSimpleName());

    /**
     * 用来访问联系人数据的游标。
     */
    private Cursor cursor;

    /**
     * 游标中的记录数量。
     */
    private int count;

    /**
     * contact_id在游标中位置索引。
     */
    private int contactIdIndex;

    /**
     * These indexes are valid only after bindColumns succeeds on the current cursor.
     */
    private int typeIndex;
    private int displayNameIndex;
    private int labelIndex;
    private int numberIndex;
    private int sortKeyIndex;

    /* 每个部分名称的缓存 */
    private String[] sections;
    /* 每部分包含的联系人数量的缓存 */
    private int[] sectionCounts;

    /**
     * 绑定游标列。
     */
    private boolean bindColumns() {
        // Any missing column aborts binding. Indexes set before the failing lookup stay assigned,
        // but bindCursor then discards the cursor, so they are not read.
        try {
            contactIdIndex = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
            displayNameIndex = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
            typeIndex = cursor.getColumnIndexOrThrow(Phone.TYPE);
            labelIndex = cursor.getColumnIndexOrThrow(Phone.LABEL);
            numberIndex = cursor.getColumnIndexOrThrow(Phone.NUMBER);
            sortKeyIndex = cursor.getColumnIndexOrThrow("sort_key");
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * 将联系人的电话类型信息填充到字符数组中。
     * @param resources 资源访问接口。
     * @param buffer 字符数组。
     */
    @Override
    public final void fillLabel(Resources resources, CharArrayBuffer buffer) {
        // Phone.getTypeLabel turns the numeric type into a display label and may use the stored
        // LABEL text for custom types.
        String typeLabel = Phone.getTypeLabel(resources, cursor.getInt(typeIndex),
                cursor.getString(labelIndex)).toString();
        if (typeLabel == null || typeLabel.length() <= 0) {
            // An empty label reports zero copied characters and leaves the buffer's array
            // unchanged.
            buffer.sizeCopied = 0;
        } else {
            // 复用已有的字符数组，长度不足时重新分配。
            char[] data = buffer.data;
            // The array is reallocated only when it is missing or too short. A 10-char array is
            // reused for "Mobile" and sizeCopied becomes 6.
            if (data == null || data.length < typeLabel.length()) {
                buffer.data = typeLabel.toCharArray();
            } else {
                typeLabel.getChars(0, typeLabel.length(), data, 0);
            }
            buffer.sizeCopied = typeLabel.length();
        }
    }

    @Override
    public final void fillName(CharArrayBuffer buffer) {
        // Reads the current row, so moveToPosition must have been called first.
        cursor.copyStringToBuffer(displayNameIndex, buffer);
    }

    /**
     * 绑定联系人游标。
     * @param cursor 联系人游标。
     */
    @Override
    public final void bindCursor(Cursor cursor) {
        // The previous cursor is closed before it is replaced, because this class owns whatever
        // cursor it was given.
        if (this.cursor != null) {
            this.cursor.close();
        }

        this.cursor = cursor;
        if (this.cursor != null) {
            // The count is captured once at bind time and is what moveToPosition and getCount
            // check against.
            count = this.cursor.getCount();

            // When columns are missing, the cursor is closed and dropped and count becomes 0, so
            // moveToPosition then returns false.
            if (!bindColumns()) {
                this.cursor.close();
                this.cursor = null;
                count = 0;
            }
        } else {
            count = 0;
        }
    }

    /**
     * 移动联系人游标。
     * @param position 新的位置。
     * @return 如果游标能成功移动，并且位置合法，则返回true；否则返回false。
     */
    @Override
    public final boolean moveToPosition(int position) {
        // Only the upper bound against count is checked, and the return value of
        // cursor.moveToPosition is not used.
        if (cursor != null && position < count) {
            cursor.moveToPosition(position);
            return true;
        }

        return false;
    }

    /**
     * 获得分组名称数组。
     * @return 分组名称数组。
     */
    @Override
    public final String[] getSectionNames() {
        // Null unless buildSections last ran over a non-empty cursor.
        return sections;
    }

    @Override
    public final void fillData(CharArrayBuffer buffer) {
        // Copies the phone number of the current row.
        cursor.copyStringToBuffer(numberIndex, buffer);
    }

    /**
     * 获得每个分组包含的联系人数量。
     * @return 第i个元素为第i个分组包含的联系人数量。
     */
    @Override
    public final int[] getSectionOffsets() {
        // Holds per-section row counts, not start positions. Sections A and B with 2 and 3 rows
        // give {2, 3}.
        return sectionCounts;
    }

    @Override
    public final int getCount() {
        return count;
    }

    /**
     * 获得联系人头像的Id，即其联系人Id。
     * @return 联系人头像的Id。
     */
    @Override
    public final long getPhotoId() {
        // Returns the contact id of the current row, which ContactQuery takes as input for photo
        // lookups.
        return cursor.getLong(contactIdIndex);
    }

    /**
     * 构造分组信息。
     */
    public final void buildSections() {
        // Sections of an earlier cursor do not outlive it.
        sections = null;
        // Both arrays are cleared first, so an empty or null cursor leaves them null.
        sectionCounts = null;

        // The loop leaves the cursor past the last row, so readers must call moveToPosition again.
        if (cursor != null && cursor.moveToFirst()) {
            List sectionList = new ArrayList();
            List offsetsList = new ArrayList();

            String currentSection = null;
            int currentOffset = 0;

            do {
                // 获得当前联系人的分组信息。
                String section;
                try {
                    // Letters A to Z keep their own section and everything else maps to "#". The
                    // catch handles a null or empty sort_key the same way.
                    section = cursor.getString(sortKeyIndex).substring(0, 1).toUpperCase();
                    if (section.charAt(0) < 'A' || section.charAt(0) > 'Z') {
                        section = "#";
                    }
                } catch (Exception e) {
                    section = "#";
                }

                // The first row seeds the current section so that it counts toward it.
                if (currentSection == null) {
                    currentSection = section;
                }

                // 检查当前联系人的分组是否与之前的分组相同，如果相同，合并；
                // 如果不同，则记录现有分组信息，并从下一分组重新计数。
                if (section.equals(currentSection)) {
                    currentOffset += 1;
                } else {
                    // A change of key closes the finished section. Grouping follows consecutive
                    // runs, so sort keys "apple", "Bob", "bill", "9x" give sections {A, B, #} with
                    // counts {1, 2, 1}.
                    offsetsList.add(currentOffset);
                    sectionList.add(currentSection);

                    currentOffset = 1;
                }
                currentSection = section;
            } while (cursor.moveToNext());

            // The loop adds a section only when the key changes, so the last run is added here.
            offsetsList.add(currentOffset);
            sectionList.add(currentSection);

            // 将分组信息从链表转成数组。
            int size = sectionList.size();
            sections = new String[size];
            // toArray fills the presized array, which has exactly one slot per section.
            sections = (String[]) sectionList.toArray(sections);

            sectionCounts = new int[size];
            for (int i = 0; i < size; i++) {
                // Each boxed Integer count is unboxed into the int array.
                sectionCounts[i] = (Integer) offsetsList.get(i);
            }
        }
    }
}
