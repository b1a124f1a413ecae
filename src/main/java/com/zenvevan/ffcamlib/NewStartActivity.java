package com.zenvevan.ffcamlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renberio.symafpv.FileManageSys;
import com.renberio.symafpv.FilesActivity;
import com.renberio.symafpv.MainActivity;
import com.renberio.symafpv.MyApplication;
import com.renberio.symafpv.R;
import com.renberio.symafpv.WifiStateReceiver;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live camera screen. Camera callbacks are forwarded to UI_Handler as message codes, so views are
 * only changed from handleMessage.
 */
public class NewStartActivity extends Activity implements CameraManagel.new_live_ui_listerner{
	
	private SurfaceView video_view  ;
	/** The timer object which is used to display the current recording time **/
	private Timer timer;
	/** The time strings of recording time **/
	private String secondText, minuteText;
	/** The second and minute integer objects which is used to display the current recording time **/
	private int sec = 0, min = 0;
	
	/** The back button **/
	private ImageView back;
	/** The take photo button which is used to take photos in the current streaming media **/
	private ImageView photo;
	/** The record button which is used to start and stop the recording **/
	private ImageView record;
	/** The showing files button **/
	private ImageView files;
	/** The wifi signal indicator **/
	private ImageView wifi;
	/** The screen height **/
	private int screenHeight = MainActivity.height;
	/** The linear layout of camera layout **/
	private LinearLayout linearlayout;
	/** The wifi status listener **/
	private WifiStateReceiver wifistatereceiver = null;
	/** The text object which displays the recording time **/
	private TextView record_time;
	
	IntentFilter filter;
	
	private static final int TIME_UPDATE = 100;
	
	private Toast toast = null;

	private String photopath = FileManageSys.get_snapshot_path();
	
	private String videopath = FileManageSys.get_record_path();
	public CameraManagel camera_mgr = MyApplication.newcamera;
	
	private static final int HIDE = 12; 
	
	private Timer connecttimer = null;
	private int timecount;
	private boolean timeflag = false;
	
	
	private boolean isConnect = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// to keep the screen on while running the app 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				       WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.start);
		
		back = (ImageView) findViewById(R.id.back);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
		wifi =(ImageView) findViewById(R.id.wifi);
		record_time = (TextView) findViewById(R.id.record_time);
		video_view = (SurfaceView) findViewById(R.id.sView);
		 
		// The bottom bar is 10% of the screen height, and each button is 1.626 times the bar
		// height wide. For example, a height of 720 gives a 72 px bar and 117 px buttons.
		linearlayout.getLayoutParams().height = (int) (screenHeight
				* 0.1);
		photo.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.626);
		record.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.626);
		files.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.626);
		wifi.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.626);
		back.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.626);
		 
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
        // The left margin is 0.5% of the height and the top is 95% of the height minus 40 px. At
        // 720 this gives 3 px and 644 px, a 108 px width and 36 px text.
        params.setMargins((int) (screenHeight * 0.05 * 0.1), (int) (screenHeight * 0.95 - 40), 0, 0);  
        params.width = (int) (screenHeight * 0.15);
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight * 0.05));
        record_time.setLayoutParams(params);
        
        // The receiver is only created here. It is registered on the first successful connect and
        // unregistered in onDestroy.
        filter = new IntentFilter();
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        wifistatereceiver = new WifiStateReceiver(this,wifi);
		 
		// The capture folders must exist before any snapshot or recording writes into them.
		File file_photo = new File(photopath);
		File file_video = new File(videopath);
		if (!file_photo.exists()) {
			file_photo.mkdirs();
		}
		if (!file_video.exists()) {
			file_video.mkdirs();
		}
		 
		// The listener and context are set before getCrt so that connect callbacks can reach this
		// screen.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.getCrt(this);
		
		if (CameraManagel.connect_status ){
			 
			video_view.setVisibility(View.VISIBLE);
		}
	  
	}
	
	/**
	 * Codes: CONNECTED, DISCONNECT (connect failed), RECORD_OK and RECORD_ERROR (no action), SHOW
	 * (video arrived), HIDE stop recording after the failure countdown or at 60:00.
	 */
	Handler UI_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			 
			case CameraManagel.DISCONNECT:
				
				mstartTimer();
				break;
			case CameraManagel.RECORD_OK:
			case CameraManagel.RECORD_ERROR:
				break;
				 
			case TIME_UPDATE:{
				record_time.setText(minuteText + ":" + secondText);
				break;
			}
			case CameraManagel.CONNECTED:
				// This guard keeps the receiver registered at most once, which matches the single
				// unregister in onDestroy.
				if(!isConnect){
					isConnect = true;
					registerReceiver(wifistatereceiver, filter);	
				}
				break;
			case CameraManagel.SHOW:
				video_view.setVisibility(View.VISIBLE);
				break;
				
				
			case HIDE:
				
					if(camera_mgr.record_status()){
						
						camera_mgr.stopRecord();
						StopTimerTask();
						record_time.setVisibility(View.GONE);
						record_time.setText("00:00");
						record.setImageResource(R.drawable.record_off);
					}
				
				
				break;
				
				default:
					break;
			}
		}
	};
	
	/***
	 * 连接失败后计时，8 秒后停止录像
	 * */
	private void mstartTimer(){
		// connecttimer is not cleared after cancel, so this countdown runs at most once per
		// activity instance.
		if(connecttimer==null){
			timecount = 8;
			timeflag = true;
			connecttimer=new Timer();
			// The first run is immediate, then one per second. timecount goes 8 to 0, so HIDE is
			// sent on the ninth run, about 8 s after the failure.
			connecttimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if(true == timeflag){
							if(0 == timecount){
								UI_Handler.sendEmptyMessage(HIDE);
								mstopTimer();
							}else{
								timecount--;
							}
								
						}
					}
				}, 0, 1000);
					
		}
	}
	
	private void mstopTimer(){
		if(connecttimer!=null)
			connecttimer.cancel();
	}
	
 
	/** 
	 * This method is used to handle the clicking action of record button 
	 * **/
	public void record() {
		
		// While disconnected, a click to start recording does nothing.
		if (!camera_mgr.record_status()) {
			
			if(CameraManagel.connect_status){
				
				camera_mgr.startRecord();
				Ipcameral.startSDCarRecord();
				record.setImageResource(R.drawable.record_press);
				record_time.setVisibility(View.VISIBLE);
				// Any earlier timer is cancelled first so that only one timer advances the
				// displayed time.
				StopTimerTask();
				StartTimerTask();
				Ipcameral.startSDCarRecord();
			}
		} else {
			
			CameraManagel.save_cover = false;
			camera_mgr.stopRecord();
			Ipcameral.stopSDCarRecord();
			record_time.setVisibility(View.GONE);
			record_time.setText(R.string.time);
			record.setImageResource(R.drawable.record_off);
			StopTimerTask();
			Ipcameral.stopSDCarRecord();
		}
		
	}
	
	/** 
	 * This method is used to listen the clicking action of button 
	 * **/
	public void onClick (View view){
  
		System.out.println("view.getId(): "+ view.getId());
		switch (view.getId()) {
		case R.id.back: // The button to back the last activity. 
			this.finish();
			break;
		case R.id.take_photo: // the button for taking photo of current streaming media
			
			if(!CameraManagel.connect_status ){
				if(toast == null){
					toast = Toast.makeText(NewStartActivity.this, "The camera is not connected", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					toast.cancel();
					toast = Toast.makeText(NewStartActivity.this, "The camera is not connected", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				camera_mgr.snapshot();
				Ipcameral.sdcarGeneralPhoto(1);
				if(toast == null){
					toast = Toast.makeText(NewStartActivity.this, "Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					toast.cancel();
					toast = Toast.makeText(NewStartActivity.this, "Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			
			
			break;
		case R.id.record: // This button is for recording or stopping recording the current streaming media. 
			record();
			break;

		case R.id.files: // This button is for showing files which is start the files showing activity.
			Intent intent = new Intent(NewStartActivity.this, FilesActivity.class);
			startActivity(intent);
			break;
		 
		default:
			break;
		}
		 
		
		
	}
	@Override
	public void on_connect(int res) {
		// Only 1 counts as connected. Any other value is handled as a failure and starts the
		// countdown.
		System.out.println("--------on_connect--------: "+ ", status: "+res);
		switch (res) {
		case CameraManagel.CONNECTED:
			
			UI_Handler.sendEmptyMessage(CameraManagel.CONNECTED);
			
			
			break;
		 
		default:
			UI_Handler.sendEmptyMessage(CameraManagel.DISCONNECT);
			break;
		}
		
	}


	@Override
	public void on_record(int result) {
		
		 
		if(result >= 1 ){
			UI_Handler.sendEmptyMessage(CameraManagel.RECORD_OK);
		}else{
			UI_Handler.sendEmptyMessage(CameraManagel.RECORD_ERROR);
		} 
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The view is reattached on every resume. The last frame is only shown when already
		// connected.
		camera_mgr.set_video_view(video_view);
		if(CameraManagel.connect_status ){
			camera_mgr.show_last_view();
		}
		
	}
	
	/********
	 * video recv
	 */
	@Override
	public void on_video(int res) {
		 
		UI_Handler.sendEmptyMessage(CameraManagel.SHOW);
	}
	/**********
	 * 计时器
	 * */
	private void StartTimerTask(){
		// The counters are reset, so the first tick after 1 s shows 00:01.
		sec = 0;
		min = 0;
    	secondText = null;
    	minuteText = null;
    	
    	timer = new Timer();
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Updating the recording time every second
				sec++;
    			// Calculating the recording time and updating the strings of recording time
    			if (sec == 60)
    			{
    				sec = 0;
    				min++;
    				if (min == 60)
    				{
    					// HIDE stops the recording, its timer and the display on the UI thread.
    					UI_Handler.sendEmptyMessage(HIDE);
    					return;
    				}
    			}
    			minuteText = "" + min;
    			secondText = "" + sec;
    			// Update the recording time when there is only one digit in the seconds.
    			if (sec < 10)
    			{
    				secondText = "0" + sec;
    			}
    			// Update the recording time when there is only one digit in the minutes.
    			if (min < 10)
    			{
    				minuteText = "0" + min;
    			}
        			// Update the time text
    			Message msg = new Message();
   			
    			msg.what = TIME_UPDATE;
    			UI_Handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	/**
	 * This method is used to stop current recording timer
	 */
	private void StopTimerTask()
	{
		
		 // timer is null until the first recording starts.
		 if (timer != null)
		 {
			 timer.cancel();
		 }
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		
		
		// Leaving the screen ends an active recording and resets the time display.
		if (camera_mgr.record_status()) {
			
			camera_mgr.stopRecord();
			record_time.setVisibility(View.GONE);
			record_time.setText(R.string.time);
			record.setImageResource(R.drawable.record_off);
			StopTimerTask();
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------" );
		// These are detached so the camera manager no longer calls into or draws on this destroyed
		// activity.
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		camera_mgr.stopGetCrt();
		
		// Unregister only if case CONNECTED registered the receiver, then reset the signal icon.
		if(isConnect){
			unregisterReceiver(wifistatereceiver);
			wifi.setImageLevel(0);
			isConnect = false;
		}
		
		
		
		super.onDestroy();
	}
	 
	 
	 
	 
}
