package com.zenvevan.ffcamlib;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Has the media scanner scan one file, so that the gallery sees it.
 */
public class MediaScannerNotifier {

	public MediaScannerNotifier(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
