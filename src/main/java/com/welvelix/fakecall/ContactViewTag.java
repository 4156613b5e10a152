package com.welvelix.fakecall;

import android.database.CharArrayBuffer;

/**
 * 用来保存联系人的ViewTag类
 */
public final class ContactViewTag {

	/**
	 * 对应每一项的联系人名字
	 */
	public CharArrayBuffer nameData = new CharArrayBuffer(128);

	/**
	 * 对应的电话号码类型
	 */
	public CharArrayBuffer labelData = new CharArrayBuffer(128);

	/**
	 * 对应的电话号码
	 */
	public CharArrayBuffer dataBuffer = new CharArrayBuffer(128);

	/**
	 * 头像ID
	 */
	public long photoId = 0;
}
