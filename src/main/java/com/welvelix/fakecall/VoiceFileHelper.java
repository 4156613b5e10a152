/*
 * Locates the directory for voice files and looks up a voice's display name through a VoiceDao
 * built for the given context.
 */
package com.welvelix.fakecall;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welvelix.fakecall.data.VoiceDao;

/**
 * 语音文件的帮助类，用来获取语音文件的目录和信息。
 */
public final class VoiceFileHelper {

	// 语音数据的访问对象
	VoiceDao store;

	public VoiceFileHelper(Context context) {
		store = new VoiceDao(context);
	}

	@TargetApi(8)
	public static String getVoiceDirectory(Context context) {
		// From API 8 the directory comes from getExternalFilesDir; older systems build the
		// Android/data/package/files path under external storage by hand.
		if (Build.VERSION.SDK_INT >= 8) {
			return context.getExternalFilesDir(null).getAbsolutePath();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files";
	}

	/**
	 * The name lookup goes to the DAO by voice id.
	 */
	public final String getVoiceName(long voiceId) {
		return store.getDisplayName(voiceId);
	}
}
