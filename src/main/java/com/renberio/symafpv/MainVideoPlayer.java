/*
 * Plays the bundled intro video with a media controller and closes itself when playback ends;
 * subclasses can choose another video by overriding getVideoUri.
 */
package com.renberio.symafpv;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class MainVideoPlayer extends BaseActivity {
MediaController mController;
VideoView mVideoView;

@Override
public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	setContentView(R.layout.introduce);
	mVideoView = (VideoView) findViewById(R.id.introduce_view);
	//绑定view
	mController = new MediaController(this);
	//绑定控制器     
	mVideoView.setVideoURI(getVideoUri());         
	// The controller and video view are linked both ways so the controller's buttons drive this
	// view.
	mVideoView.setMediaController(mController);         
	mController.setMediaPlayer(mVideoView);         
	mVideoView.requestFocus();         
	mVideoView.start();         
	mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {             
								@Override             
								public void onCompletion(MediaPlayer mp) {                 
									// Closes the player as soon as playback completes.
									MainVideoPlayer.this.finish();             
									}         
								});

	}

// The video to play: the introduction, unless a subclass names another.
protected Uri getVideoUri() {
	String uri = "android.resource://" + getPackageName() + "/" + R.raw.introducev;
	return Uri.parse(uri);
}
}
