// Stand-in for the Wi-Fi camera's native library (com.zenvevan.ffcamlib.Ipcameral): there is no
// camera here, so a connection is simulated and plain solid-colour frames are handed on.
package com.zenvevan.ffcamlib;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class Ipcameral {

	/** What the library reports to, CameraManagel in this app. */
	public interface camera_manage_listener {
		void video_data(Bitmap bitmap);

		void video_data2(int width, int bitcount, int rawlen, byte[] raw, int keyframe);

		void on_connect(int status);

		void on_video(int flag);

		void on_record(int result);
	}

	private static final Ipcameral instance = new Ipcameral();
	private static volatile int privilege = 1;
	private camera_manage_listener listener;
	private StandInFrames player;

	public static Ipcameral getInstance() {
		return instance;
	}

	public void set_manage_listener(camera_manage_listener listener) {
		this.listener = listener;
	}

	/** Connects, then sends a new frame about ten times a second until stopPlay. */
	public synchronized void startPlay(int n) {
		if (player != null) {
			return;
		}
		player = new StandInFrames() {
			@Override
			public void run() {
				listener.on_connect(1);
				super.run();
			}

			@Override
			protected void send(Bitmap frame) {
				listener.video_data(frame);
			}
		};
		player.start();
	}

	public synchronized void stopPlay() {
		if (player == null) {
			return;
		}
		player.end();
		player = null;
		listener.on_connect(2);
	}

	public void uninitLib() {
		stopPlay();
	}

	public void playVideo(int n) {
	}

	public void startRecord(String path, int n) {
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		listener.on_record(1);
	}

	public void stopRecord() {
		listener.on_record(0);
	}

	/** 1 until SetLogicPrivilege(0, ip) grants the privilege, and again after SetLogicPrivilege(1, ip). */
	public static int getLogicPrivilegeState() {
		return privilege;
	}

	public static int Getrotocol() {
		return 3;
	}

	/** 0 takes the privilege and connects, 1 gives it back and disconnects. */
	public static void SetLogicPrivilege(int n, String ip) {
		privilege = n == 0 ? 0 : 1;
		if (n == 0) {
			instance.startPlay(1);
		} else {
			instance.stopPlay();
		}
	}

	// The stand-in camera has no SD card and no controls.
	public static void startSDCarRecord() {
	}

	public static void stopSDCarRecord() {
	}

	public static void sdcarGeneralPhoto(int n) {
	}

	public void sendCtrlData(byte[] buf, int bufsize) {
	}

	public void setParameter(String ifid, int length, char mode, char value) {
	}

	public int IsMjxPre() {
		return 0;
	}
}
