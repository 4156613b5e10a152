/*
 * Reads phone rows and contact photos from the Android contacts provider through the
 * ContentResolver of the stored Context. queryVisiblePhones returns an open cursor over visible
 * phone rows ordered by sort_key, and its projection covers every column ContactSectionCursor
 * binds by name; the caller owns that cursor and must close it. The two photo methods query the
 * Data table limited to the photo MIME type, copy each blob into a CallPlanPhoto and close their
 * own cursor before returning. Both photo methods swallow IllegalArgumentException from column
 * lookup and return an empty or partial result instead of throwing.
 */
package com.welvelix.fakecall.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.CallPlanPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的查询的数据访问类。
 */
public class ContactQuery {

    /**
     * 日志记录工具。
     */
    private final static Logger logger = new Logger(ContactQuery.class.getSimpleName());

    /** 查询联系人电话的投影。 */
    private final static String[] projection = {
        Phone._ID,
        Phone.TYPE,
        Phone.LABEL,
        Phone.NUMBER,
        Phone.DISPLAY_NAME,
        Phone.CONTACT_ID,
        "sort_key",
    };

    /** Context 实例。 */
    private Context context;

    /**
     * Only the context is kept; each query asks it for the ContentResolver at call time.
     */
    public ContactQuery(Context context) {
        this.context = context;
    }

    /**
     * 查询所有可见的联系人电话，并按照排序键排序。
     */
    public final Cursor queryVisiblePhones() {
        // The visibility filter is written into the selection, so no selection arguments are
        // needed. The raw "sort_key" column is used both in the projection and as the ordering.
        // ContentResolver.query may return null.
        return context.getContentResolver().query(
                Phone.CONTENT_URI, projection, Phone.IN_VISIBLE_GROUP + "=1", null, "sort_key");
    }

    /**
     * 根据联系人Id，查询头像信息。
     * @param contactId 联系人Id。
     * @return 头像的封装对象。
     */
    public final CallPlanPhoto getContactPhoto(long contactId) {
        CallPlanPhoto callPlanPhoto = new CallPlanPhoto();
        Cursor cursor = null;
        // Two placeholders, filled by contact id then MIME type, so only that contact's photo data
        // row matches.
        String where = CommonDataKinds.Photo.CONTACT_ID + " = ? AND "
                     + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = { String.valueOf(contactId),
                CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] { CommonDataKinds.Photo.PHOTO }, where, selectionArgs, null);
            // With no matching row moveToFirst is false and photoData keeps its default value.
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] photo = cursor.getBlob(cursor
                        .getColumnIndexOrThrow(CommonDataKinds.Photo.PHOTO));
                callPlanPhoto.photoData = photo;
            }
        } catch (IllegalArgumentException e) {
            // 查询失败时返回不含头像数据的对象。
        } finally {
            // Closing in finally releases the cursor on success and after the swallowed exception
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        return callPlanPhoto;
    }

    /**
     * 根据联系人Id列表，批量查询头像。
     * @param contactIds 联系人Id列表。
     * @return 头像信息列表。
     */
    public final List getContactPhotos(List contactIds) {
        List photos = new ArrayList();
        Cursor cursor = null;

        // A null list throws here. The count sizes both the placeholder list and the argument
        // array, which must stay in step.
        int contactIdsCount = contactIds.size();

        StringBuilder where = new StringBuilder();
        where.setLength(0);
        where.append(CommonDataKinds.Photo.CONTACT_ID).append(" IN(");
        // One placeholder per id, comma separated; three ids give "IN(?,?,?)".
        for (int i = 0; i < contactIdsCount; i++) {
            if (i != 0) where.append(',');
            where.append('?');
        }
        where.append(')');
        String whereClause = where.toString();
        String selection = whereClause + " AND " + CommonDataKinds.Photo.MIMETYPE
                + " = ?";
        // 将所有联系人Id和MimeType作为参数传入。
        // 注意：实际传入的参数列表长度，应注意多出一个MimeType！
        String[] selectionArgs = new String[contactIdsCount + 1];
        // Arguments follow placeholder order: ids first, MIME type last. Ids 5 and 9 give {"5",
        // "9", photo item type}.
        for (int i = 0; i < contactIdsCount; i++) {
            selectionArgs[i] = String.valueOf(contactIds.get(i));
        }
        selectionArgs[contactIdsCount] = CommonDataKinds.Photo.CONTENT_ITEM_TYPE;

        try {
            // 查询数据。
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.Data.CONTACT_ID, CommonDataKinds.Photo.PHOTO },
                    selection, selectionArgs,
                    null);

            // Each returned row becomes one CallPlanPhoto. Results follow provider order, not the
            // order of contactIds, and ids with no photo row are simply absent.
            if (cursor != null) {
                int contactIdColumnIndex = cursor.getColumnIndexOrThrow(
                        ContactsContract.Data.CONTACT_ID);
                int photoColumnIndex = cursor.getColumnIndexOrThrow(
                        CommonDataKinds.Photo.PHOTO);

                while (cursor.moveToNext()) {
                    CallPlanPhoto photo = new CallPlanPhoto();
                    // The contact id is copied so callers can match each photo to its contact.
                    photo.id = cursor.getLong(contactIdColumnIndex);
                    photo.photoData = cursor.getBlob(photoColumnIndex);
                    photos.add(photo);
                }
            }
        } catch (IllegalArgumentException e) {
            // 查询失败时返回已读取的部分结果。
        } finally {
            // The cursor is closed whether the loop finished or was cut short, and photos read so
            // far are still returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return photos;
    }


}
