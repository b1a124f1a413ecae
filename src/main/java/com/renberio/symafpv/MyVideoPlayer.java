package com.renberio.symafpv;

import android.net.Uri;

import java.io.File;

/**
 * Plays the recorded video named by the extra "video path" the way MainVideoPlayer plays the
 * introduction, closing when playback ends.
 */
public class MyVideoPlayer extends MainVideoPlayer {

	@Override
	protected Uri getVideoUri() {
		return Uri.fromFile(new File(getIntent().getStringExtra(ImagePagerActivity.VIDEO_URL)));
	}
}
