package com.renberio.symafpv;

import android.app.Application;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * Creates the camera manager that the live screens of com.zenvevan.ffcamlib share.
 */
public class MyApplication extends Application {

	public static CameraManagel newcamera;

	@Override
	public void onCreate() {
		super.onCreate();
		newcamera = new CameraManagel();
	}
}
