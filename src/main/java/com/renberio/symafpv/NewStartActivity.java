/*
 * Shows the live drone video full screen with a bottom button bar for taking a snapshot,
 * recording, opening the file browser and leaving. LogicWiFi is a shared singleton. onResume makes
 * this activity its callback target and starts playback, CallbackStream hands real-time frames to
 * the video view, and onDestroy stops playback. While recording, a Timer thread polls the recorded
 * time every 500 ms and posts it through UI_Handler, because record_time may only be changed on
 * the main thread.
 */
package com.renberio.symafpv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgXxhView;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewStartActivity extends BaseActivity implements
		LogicWiFi.LogicWiFiInterface {
	// ===========控件定義=====================
	private int Y = MainActivity.height;
	private ImageView photo, record, files, wifi, back;
	IntentFilter filter;
	private WifiStateReceiver wifistatereceiver = null;
	private lgXxhView video_view;
	private TextView record_time;
	private LinearLayout linearlayout;
	private final int TIME_UPDATE = 100;
	private Timer timer;
	/**
	 * Written by the timer thread and read by UI_Handler on the main thread; the message is sent
	 * only after the write.
	 */
	private String recordTime;
	private Toast toast = null;
	private String photopath = FileManageSys.get_snapshot_path(); // 存圖片的路徑
	private String videopath = FileManageSys.get_record_path(); // 存視頻的路徑
	private LogicWiFi mLogicWiFi = LogicWiFi.getInstance(); // 無人機實例
	/**
	 * Path of the current local recording: a timestamp plus .mp4 under the record folder.
	 */
	private String name = ""; // recordname
	/**
	 * Result of the last StartRecord call; 0 means it started, and only then are the thumbnail,
	 * the pressed icon and the timer set up.
	 */
	private int recordstatus = -1; // recordstatus

	@SuppressLint("HandlerLeak")
	Handler UI_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_UPDATE:
				// =================錄影顯示時間======================
				record_time.setText(recordTime);
				break;
			}
		}

	};

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start);

		linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		record_time = (TextView) findViewById(R.id.record_time);
		video_view = (lgXxhView) findViewById(R.id.sView);
		video_view.setVisibility(View.VISIBLE);

		// The bar is a tenth of the screen height and each button is 1.626 times that wide: with Y
		// = 1080 the bar is 108 px and each button 175 px.
		linearlayout.getLayoutParams().height = (int) (Y * 0.1);
		photo.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		record.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		files.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		wifi.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		back.getLayoutParams().width = (int) (Y * 0.10 * 1.626);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Places the timer at the bottom left: with Y = 1080 the left margin is 5 px, the top
		// margin 986 px, the width 162 px and the text size 54 px.
		layoutParams.setMargins((int) (Y * 0.05 * 0.1),
				(int) (0.95 * Y - 40), 0, 0);
		layoutParams.width = (int) (Y * 0.15);
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (Y * 0.05));
		record_time.setLayoutParams(layoutParams);

		// 註冊Wifi狀態監聽
		filter = new IntentFilter();
		// Both RSSI changes and Wi-Fi on/off changes reach WifiStateReceiver, which is given the
		// wifi icon to update; the receiver is unregistered in onDestroy.
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		registerReceiver(wifistatereceiver, filter);

		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		// Creates the snapshot and record folders up front, so the capture calls in onClick have a
		// directory to write into.
		if (!photofolder.exists()) {
			photofolder.mkdirs(); // 創建目錄
		}
		if (!videofolder.exists()) {
			videofolder.mkdirs(); // 創建目錄
		}

	}

	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());
		// Dispatches on the clicked view's id; an id not listed here, such as wifi, does nothing.
		switch (view.getId()) {
		// =================圖傳返回======================
		case R.id.back:
			finish();
			break;
		// =================拍照======================
		case R.id.take_photo:

			// A snapshot needs a connection. The file name is a timestamp under the snapshot
			// folder, and when the drone's SD card is online a photo is also taken there. The
			// toast appears whatever CapturePhoto does.
			if (mLogicWiFi.IsConnect() > 0) {
				Date pdate = new Date();
				String ptime = FileManageSys.y_sformat.format(pdate);
				String photoName = FileManageSys.get_snapshot_path()
						+ ptime + ".jpg";
				mLogicWiFi.CapturePhoto(photoName, 0, 0);
				if (mLogicWiFi.SdOnLine())
					mLogicWiFi.SdCarGeneralPhoto(1);
				Toast.makeText(this, "Save successfully ...",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// =================开始录像======================
		case R.id.record:

			// A record state of 0 starts a recording and any other value stops it, so the one
			// button toggles.
			if (mLogicWiFi.RecordState() == 0) {
				Date date = new Date();
				String time = FileManageSys.y_sformat
						.format(date);

				name = FileManageSys.get_record_path()
						+ time + ".mp4";
				// The thumbnail shares the video's timestamp, so X.mp4 gets a matching X.jpg
				// beside it.
				String thum = FileManageSys.get_record_path()
						+ time + ".jpg";
				if (mLogicWiFi.IsConnect() > 0) {

					recordstatus = mLogicWiFi.StartRecord(true, name);
					if (recordstatus == 0) {
						// 拍攝錄影缩略圖
						mLogicWiFi.CapturePhoto(thum, 0, 0);
						record.setImageResource(R.drawable.record_press);
						record_time.setVisibility(View.VISIBLE);
						startTimerTask();
					}
					// The SD card recording starts whenever the card is online, whether or not the
					// local StartRecord succeeded.
					if (mLogicWiFi.SdOnLine()) {
						mLogicWiFi.SetSdCarFileFormat(1, "mp4");
						mLogicWiFi.StartSdCarRecord();
					}

				}
			} else {
				mLogicWiFi.StopRecord();
				mLogicWiFi.StopSdCarRecord();
				record.setImageResource(R.drawable.record_off);
				record_time.setVisibility(View.GONE);
				// Resets the label to 00:00 so the next recording starts from a clean display.
				record_time.setText("00:00");
				record_time.setVisibility(View.GONE);
				StopTimerTask();
			}
			break;

		// =================跳转到文件夹======================
		case R.id.files:
			Intent intent = new Intent(this, FilesActivity.class);
			startActivity(intent);
			break;

		}

	}

	// 录像计时
	private void startTimerTask() {
		// The first run is immediate and later runs come every 500 ms on the Timer's own thread,
		// so the label changes within half a second of each new second.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				long time = mLogicWiFi.RecordTimes();
				recordTime = lgformatTime(time);
				UI_Handler.sendEmptyMessage(TIME_UPDATE);
			}
		}, 0, 500);

	}

	/**
	 * Formats milliseconds as minutes:seconds with two-digit padding; minutes are not wrapped into
	 * hours. 125000 ms gives ss = 5 and mi = 2, so 02:05; 3600000 ms gives 60:00.
	 */
	public String lgformatTime(long msTime) {
		long ss = (msTime / 1000) % 60;
		long mi = msTime / 60000;
		String text = "";
		if (mi < 10) {
			text += "0" + mi;
		} else {
			text += mi;
		}
		text += ":";
		if (ss < 10) {
			text += "0" + ss;
		} else {
			text += ss;
		}
		return text;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes this activity the target of the singleton's callbacks before playback starts, so
		// the first frames reach CallbackStream.
		mLogicWiFi.AutoGetPriv = true;
		mLogicWiFi.Interface = this;
		mLogicWiFi.StartPlay(3, 0);

	}

	private void StopTimerTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Tears down what onCreate and onResume set up: the receiver, the Wi-Fi icon level, a
		// recording's timer and playback, all before super.
		unregisterReceiver(wifistatereceiver);
		StopTimerTask();
		wifi.setImageLevel(0);
		mLogicWiFi.StopPlay();
		super.onDestroy();
	}

	// 無人機狀態回調函數
	@Override
	public void CallbackConnectState(int status) {

	}

	/**
	 * This callback and the other empty ones satisfy LogicWiFiInterface; this screen ignores
	 * connection, parameter, photo, broadcast and SD card events.
	 */
	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {

	}

	@Override
	public void CallbackRecYuv(byte[] Data, int w, int h) {

	}

	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
		// Only format 0 frames flagged as real-time are drawn; format 1 frames and all other
		// frames are dropped.
		if (InFo.StreamFormat == 0) {
			if (InFo.IsRtStream) {
				if (video_view != null) {
					video_view.doFrame(InFo,
							FrameBuf);
				}
			}
		} else if (InFo.StreamFormat == 1) {
		}

	}

	@Override
	public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo InFo,
			byte[] Data) {
	}

	@Override
	public void CallbackCapturePhoto(String FullPhotoPath) {

	}

	@Override
	public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInFo) {

	}

	@Override
	public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SCSInFo) {

	}

	@Override
	public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo FileNodeArray) {

	}

	@Override
	public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState ScdlStatus) {

	}

	@Override
	public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo InFo) {

	}

}
