package com.renberio.symafpv;

import android.os.Handler;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * Answers StartActivity's connect message: 9 starts playback while the camera is connected, 10
 * marks it disconnected otherwise.
 */
public class ObtainBaudRate {

	public static void BaudRate(Handler handler) {
		handler.sendEmptyMessage(CameraManagel.connect_status ? 9 : 10);
	}
}
