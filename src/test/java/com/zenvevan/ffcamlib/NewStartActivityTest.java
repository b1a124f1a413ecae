/*
 * Runs NewStartActivity through setup, waits for its video view, then takes a photo and starts a
 * recording, checking the toast and the files written. It then drops the camera connection and
 * expects the recording indicator to go away. After destroy it expects the logic privilege to be
 * back at 1.
 */
package com.zenvevan.ffcamlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberio.symafpv.AppTestBase;
import com.renberio.symafpv.FileManageSys;
import com.renberio.symafpv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewStartActivityTest extends AppTestBase {

	@Test
	public void connectsCapturesAndStopsRecordingAfterALostConnection() {
		ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
		NewStartActivity activity = controller.get();
		waitFor(() -> activity.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		String photos = FileManageSys.get_snapshot_path();
		String videos = FileManageSys.get_record_path();

		activity.findViewById(R.id.take_photo).performClick();
		assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
		// The photo file is written after the click returns, so its appearance is awaited.
		waitFor(() -> names(photos, ".jpg").length == 1);

		TextView time = activity.findViewById(R.id.record_time);
		activity.findViewById(R.id.record).performClick();
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(1, names(videos, ".mp4").length);
		// The .mp4 exists right after the click, but the .jpg in the record folder appears later.
		waitFor(() -> names(videos, ".jpg").length == 1);

		// Ends the frame thread and reports on_connect(2) to the library's listener, simulating a
		// lost connection.
		Ipcameral.getInstance().stopPlay();
		idleFor(0);
		idleFor(6000);
		assertEquals(View.VISIBLE, time.getVisibility());
		waitFor(() -> time.getVisibility() == View.GONE);
		assertEquals(R.drawable.record_off,
				shadowOf(((ImageView) activity.findViewById(R.id.record)).getDrawable()).getCreatedFromResId());
		controller.pause().stop().destroy();
		assertEquals(1, Ipcameral.getLogicPrivilegeState());
	}
}
