/*
 * Robolectric tests of MainActivity's buttons, its permission request and the introduction player.
 * The start button's target is checked network by network on one activity. onNetwork gives the
 * shadow WifiManager a connection with the given address, and a pause and resume comes before each
 * click.
 */
package com.renberio.symafpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.joyhonest.jh_fpv.FpvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

// MainActivity ends the process when destroyed, so these tests leave it undestroyed.
public class MainActivityTest extends AppTestBase {

	/**
	 * Takes one started Intent per click, so repeated calls on the same activity each see only
	 * their own click.
	 */
	private String startedBy(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Only the address is set; its prefix decides which live screen the start button opens.
	 */
	private void onNetwork(String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void startButtonOpensTheLiveScreenOfThePhonesNetwork() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(StartActivity.class.getName(), startedBy(activity, R.id.starticonv));

		onNetwork("192.168.100.20");
		controller.pause().resume();
		assertEquals(NewStartActivity.class.getName(), startedBy(activity, R.id.starticonv));

		onNetwork("192.168.0.20");
		controller.pause().resume();
		assertEquals(FpvActivity.class.getName(), startedBy(activity, R.id.starticonv));

		onNetwork("10.1.2.3");
		controller.pause().resume();
		assertEquals(StartActivity.class.getName(), startedBy(activity, R.id.starticonv));
	}

	@Test
	public void helpButtonsOpenHelpAndTheIntroduction() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HelpActivity.class.getName(), startedBy(activity, R.id.helpiconv));
		assertEquals(MainVideoPlayer.class.getName(), startedBy(activity, R.id.videohelpiconv));
	}

	@Test
	public void resumeAsksForTheMissingPermissionsOnly() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first run asks for a set that includes WRITE_EXTERNAL_STORAGE. Once exactly that set
		// is granted, a second MainActivity asks for nothing, so only missing permissions are
		// requested.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(asked);
		MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void introductionPlaysAndClosesAtItsEnd() {
		// An empty Intent is enough, since the introduction's URI comes from the raw resource and
		// not from extras.
		MainVideoPlayer player = Robolectric.buildActivity(MainVideoPlayer.class, new Intent()).setup().get();
		android.widget.VideoView view = player.findViewById(R.id.introduce_view);
		assertEquals("android.resource://com.renberio.symafpv/" + R.raw.introducev,
				shadowOf(view).getVideoURIString());
		// Calling the completion listener directly simulates the end of playback, after which the
		// player must be finishing.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
