// Stand-in for the Wi-Fi camera library com.zenvevan.lgwifilib.LogicWiFi: there is no camera
// here, so a connection is simulated and plain solid-colour JPEG frames are handed on.
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;

import com.zenvevan.ffcamlib.StandInFrames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogicWiFi {

	/** The callbacks of the library, implemented by NewStartActivity. */
	public interface LogicWiFiInterface {
		void CallbackConnectState(int status);

		void CallbackParameters(lgRecvInFo[] RecvInFoArray);

		void CallbackRecYuv(byte[] Data, int w, int h);

		void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf);

		void CallbackH264Stream(lgH264StreamInFo InFo, byte[] Data);

		void CallbackCapturePhoto(String FullPhotoPath);

		void CallbackBroadcastInFo(lgBroadcastInFo bInFo);

		void CallbackSdCarState(lgSdCarStatusInFo SCSInFo);

		void CallbackSdCarFileInFo(lgSdCarFileInFo FileNodeArray);

		void CallbackSdCarDlState(lgSdCarDlState ScdlStatus);

		void CallbackSdCarBasicInFo(lgSdCarBasicInFo InFo);
	}

	public static class lgRecvInFo {
	}

	public static class lgFrameInFo {
		/** 0 for a JPEG frame. */
		public int StreamFormat;
		public boolean IsRtStream;
	}

	public static class lgH264StreamInFo {
	}

	public static class lgBroadcastInFo {
	}

	public static class lgSdCarStatusInFo {
	}

	public static class lgSdCarFileInFo {
	}

	public static class lgSdCarDlState {
	}

	public static class lgSdCarBasicInFo {
	}

	private static final LogicWiFi instance = new LogicWiFi();

	public LogicWiFiInterface Interface;
	public boolean AutoGetPriv;
	private StandInFrames player;
	private volatile byte[] frame;
	private long recordStart = -1;

	public static LogicWiFi getInstance() {
		return instance;
	}

	/** Connects, then sends a new JPEG frame about ten times a second until StopPlay. */
	public synchronized void StartPlay(int protocol, int n) {
		if (player != null) {
			return;
		}
		player = new StandInFrames() {
			@Override
			protected void send(Bitmap bitmap) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				bitmap.recycle();
				frame = jpeg.toByteArray();
				lgFrameInFo info = new lgFrameInFo();
				info.StreamFormat = 0;
				info.IsRtStream = true;
				LogicWiFiInterface target = Interface;
				if (target != null) {
					target.CallbackStream(info, frame);
				}
			}
		};
		player.start();
	}

	public synchronized void StopPlay() {
		if (player == null) {
			return;
		}
		player.end();
		player = null;
		frame = null;
	}

	public synchronized int IsConnect() {
		return player != null ? 1 : 0;
	}

	/** Writes the current frame to path. */
	public void CapturePhoto(String path, int w, int h) {
		byte[] current = frame;
		if (current == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(current);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Creates the file and answers 0, the library's success. */
	public int StartRecord(boolean audio, String path) {
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		recordStart = System.currentTimeMillis();
		return 0;
	}

	public void StopRecord() {
		recordStart = -1;
	}

	public int RecordState() {
		return recordStart < 0 ? 0 : 1;
	}

	public long RecordTimes() {
		return recordStart < 0 ? 0 : System.currentTimeMillis() - recordStart;
	}

	// The stand-in camera has no SD card.
	public boolean SdOnLine() {
		return false;
	}

	public void SdCarGeneralPhoto(int n) {
	}

	public void SetSdCarFileFormat(int n, String format) {
	}

	public void StartSdCarRecord() {
	}

	public void StopSdCarRecord() {
	}
}
