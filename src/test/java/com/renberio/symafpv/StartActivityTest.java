/*
 * Robolectric tests of StartActivity, the live screen driven by Ipcameral and CameraManagel. They
 * cover photos and recording, the reaction to a lost stream, and the Wi-Fi icon. connected builds
 * the screen and waits until the video view sViewold turns visible, which marks a working
 * connection. After that, photos, recording state and files show up on their own time, so those
 * checks wait rather than assert at once.
 */
package com.renberio.symafpv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.ffcamlib.Ipcameral;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class StartActivityTest extends AppTestBase {

	private ActivityController<StartActivity> connected() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		View video = controller.get().findViewById(R.id.sViewold);
		waitFor(() -> video.getVisibility() == View.VISIBLE);
		return controller;
	}

	/** CameraManagel names its thread after the time in milliseconds. */
	private static long managerThreads() {
		// Counts live threads whose names are all digits; comparing the count before and after
		// shows whether destroy ended the manager's thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("\\d+")).count();
	}

	private static int shownIcon(ImageView view) {
		// Reads which drawable resource the ImageView was last given, so icon changes are checked
		// by resource id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void connectsThenTakesPhotosAndRecords() {
		// Counted before connecting, so the last wait can check that destroy brings the count back
		// down.
		long threads = managerThreads();
		ActivityController<StartActivity> controller = connected();
		StartActivity activity = controller.get();
		String photos = FileManageSys.get_snapshot_path();
		String videos = FileManageSys.get_record_path();

		activity.findViewById(R.id.take_photo).performClick();
		// Only the toast is immediate; the JPEG is written later, hence the wait for exactly one.
		assertEquals(activity.getString(R.string.snapshot), ShadowToast.getTextOfLatestToast());
		waitFor(() -> names(photos, ".jpg").length == 1);

		ImageView record = activity.findViewById(R.id.record);
		TextView time = activity.findViewById(R.id.record_time);
		record.performClick();
		waitFor(() -> time.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.record_press, shownIcon(record));
		waitFor(() -> "00:01".equals(time.getText().toString()));
		// The thumbnail JPEG in the video folder appears while recording is still running.
		waitFor(() -> names(videos, ".jpg").length == 1);

		record.performClick();
		waitFor(() -> time.getVisibility() == View.GONE);
		assertEquals(R.drawable.record_off, shownIcon(record));
		String[] video = names(videos, ".mp4");
		assertEquals(1, video.length);
		assertArrayEquals(new String[] { video[0].replace(".mp4", ".jpg") }, names(videos, ".jpg"));
		controller.pause().stop().destroy();
		// This waits instead of asserting, because the thread may take a moment to end after
		// destroy.
		waitFor(() -> managerThreads() <= threads);
	}

	@Test
	public void lostConnectionStopsPlaybackAndPhotos() {
		ActivityController<StartActivity> controller = connected();
		StartActivity activity = controller.get();
		// Stopping play on the camera side simulates a lost connection. The screen must hide the
		// video view and then refuse photos with a toast.
		Ipcameral.getInstance().stopPlay();
		waitFor(() -> activity.findViewById(R.id.sViewold).getVisibility() == View.GONE);

		activity.findViewById(R.id.take_photo).performClick();
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}

	@Test
	public void wifiIconFollowsTheSignal() {
		ActivityController<StartActivity> controller = connected();
		StartActivity activity = controller.get();
		ImageView wifi = activity.findViewById(R.id.wifi);
		WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// At -50 dBm, calculateSignalLevel with 4 levels returns the top level, 3, because the
		// value is above its upper RSSI bound.
		shadowOf(info).setRssi(-50);
		shadowOf(manager).setConnectionInfo(info);
		// The broadcast reaches the receiver the screen registered, and the idle runs it on the
		// main looper.
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		idleFor(0);
		assertEquals(3, wifi.getDrawable().getLevel());

		// With Wi-Fi off, the receiver ignores the RSSI and sets level 0.
		manager.setWifiEnabled(false);
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idleFor(0);
		assertEquals(0, wifi.getDrawable().getLevel());
		controller.pause().stop().destroy();
	}
}
