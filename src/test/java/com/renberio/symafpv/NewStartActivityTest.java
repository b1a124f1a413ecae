/*
 * Robolectric tests of NewStartActivity, the live screen of LogicWiFi. They cover connecting on
 * setup and disconnecting on destroy, the photo and recording files, the recording clock after
 * leaving, the layout when restored before MainActivity ran, and the mm:ss formatter.
 */
package com.renberio.symafpv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewStartActivityTest extends AppTestBase {

	@Test
	public void takesPhotosAndRecordsFromTheStream() {
		ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
		NewStartActivity activity = controller.get();
		// Setup alone is expected to connect LogicWiFi.
		assertEquals(1, LogicWiFi.getInstance().IsConnect());
		idleFor(300);
		String photos = FileManageSys.get_snapshot_path();
		String videos = FileManageSys.get_record_path();

		// Here the photo is saved and the toast shown before the click returns: the JPEG count is
		// checked right after it, with no waiting.
		activity.findViewById(R.id.take_photo).performClick();
		assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, names(photos, ".jpg").length);

		ImageView record = activity.findViewById(R.id.record);
		TextView time = activity.findViewById(R.id.record_time);
		record.performClick();
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(R.drawable.record_press, shadowOf(record.getDrawable()).getCreatedFromResId());
		// The clock runs on real time, so the test waits up to 15 s for the first second to show.
		waitFor(() -> "00:01".equals(time.getText().toString()));

		record.performClick();
		assertEquals(View.GONE, time.getVisibility());
		assertEquals("00:00", time.getText().toString());
		String[] video = names(videos, ".mp4");
		assertEquals(1, video.length);
		// Stopping leaves one .mp4 and a .jpg with the same base name, the pairing VideoActivity
		// uses for thumbnails.
		assertArrayEquals(new String[] { video[0].replace(".mp4", ".jpg") }, names(videos, ".jpg"));
		// Destroying the screen must set the connection back to 0.
		controller.pause().stop().destroy();
		assertEquals(0, LogicWiFi.getInstance().IsConnect());
	}

	@Test
	public void leavingWhileRecordingStopsTheRecordingClock() throws Exception {
		ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
		NewStartActivity activity = controller.get();
		// Back is pressed while recording, then the screen is destroyed. After an idle and more
		// than a second of real time, the handler must hold no tick message, so the clock did not
		// keep posting itself.
		activity.findViewById(R.id.record).performClick();
		activity.findViewById(R.id.back).performClick();
		controller.pause().stop().destroy();
		idleFor(0);
		Thread.sleep(1200);
		// 100 is the screen's TIME_UPDATE tick.
		assertFalse(activity.UI_Handler.hasMessages(100));
	}

	@Test
	public void restoredBeforeTheMainScreenRanKeepsItsBar() {
		// Zeroing the height and running Application.onCreate again gives the state of a restore.
		// MyApplication sets the size from the display metrics, and the bar must get a positive
		// height from it.
		MainActivity.height = 0; // a new process, where MainActivity has not run
		RuntimeEnvironment.getApplication().onCreate();
		NewStartActivity activity = Robolectric.buildActivity(NewStartActivity.class).setup(new Bundle()).get();
		assertTrue(activity.findViewById(R.id.aircraftlayout).getLayoutParams().height > 0);
	}

	@Test
	public void recordingTimeIsShownAsMinutesAndSeconds() {
		// The formatter needs no lifecycle, so the activity is only built, never set up.
		NewStartActivity activity = Robolectric.buildActivity(NewStartActivity.class).get();
		// Whole seconds only, so 999 ms shows as 00:00. Minutes never roll into hours, so 3725000
		// ms shows as 62:05.
		assertEquals("00:00", activity.lgformatTime(999));
		assertEquals("01:05", activity.lgformatTime(65000));
		assertEquals("62:05", activity.lgformatTime(3725000));
	}
}
