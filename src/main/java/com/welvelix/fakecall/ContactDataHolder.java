/*
 * Builds a ContactQuery for the given context and keeps it in a package-visible field.
 */
package com.welvelix.fakecall;

import android.content.Context;

import com.welvelix.fakecall.data.ContactQuery;

/**
 * 联系人列表数据提供对象，用来从数据库中获取联系人数据
 */
public final class ContactDataHolder {

	// 联系人查询类
	ContactQuery store;

	public ContactDataHolder(Context context) {
		store = new ContactQuery(context);
	}
}
