package com.renberio.symafpv;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * Creates the camera manager that the live screens of com.zenvevan.ffcamlib share, and sets the
 * screen size that the screens lay out by.
 */
public class MyApplication extends Application {

	public static CameraManagel newcamera;

	@Override
	public void onCreate() {
		super.onCreate();
		newcamera = new CameraManagel();
		// A screen restored after the process was killed runs before MainActivity sets the size
		// again. Every screen is landscape, so the height is the shorter side.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		MainActivity.width = Math.max(metric.widthPixels, metric.heightPixels);
		MainActivity.height = Math.min(metric.widthPixels, metric.heightPixels);
	}
}
