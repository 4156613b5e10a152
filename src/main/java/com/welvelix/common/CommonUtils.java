package com.welvelix.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtils {
	final static Logger LOG = new Logger(CommonUtils.class.getSimpleName());
	
	/**
	 * Utility method of playing audio.
	 * @param context
	 * @param audioUri
	 */
	public static synchronized void playAudio(Context context, Uri audioUri) {
		try {
			MediaPlayer mp = MediaPlayer.create(context, audioUri);
			// create returns null when the player cannot be built; nothing plays then.
			if (mp == null) { return; }
			
			mp.setLooping(false);
			mp.start();
			// Stop and release the player after a fixed delay
			new MediaStopThread(mp).start();
		} catch (Exception e) {
			// Playback failure is ignored
		}
	}	

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Return true if the given string is null or zero length after trimming.
	 */
	public static boolean isBlank(String str) {
		// A whitespace-only string counts as blank.
		return str == null || str.trim().length() <= 0;
	}
}
