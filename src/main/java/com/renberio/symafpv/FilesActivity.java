/*
 * Menu screen that opens the photo grid or the video grid as separate activities and closes on its
 * back button. Both grid buttons share one listener class that holds the activity class to start.
 */
package com.renberio.symafpv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Chooses between the photo grid and the video grid.
 */
public class FilesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files);
		findViewById(R.id.photos).setOnClickListener(new OpenListener(PhotoActivity.class));
		findViewById(R.id.videos).setOnClickListener(new OpenListener(VideoActivity.class));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each instance keeps one target screen class, so adding a grid means adding one more button
	 * and one more instance.
	 */
	class OpenListener implements View.OnClickListener {
		private Class<?> screen;

		OpenListener(Class<?> screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(FilesActivity.this, screen));
		}
	}
}
