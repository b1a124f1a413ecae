/*
 * Shows the camera's live video full screen, with photo, record, files, wifi and back buttons
 * sized from MainActivity.height. CameraManagel reports connection, video and recording events
 * through the listener methods, which only post message codes to UI_Handler, so every view change
 * and playback call made for them runs on the main thread. While recording, a java.util.Timer
 * posts TIME_UPDATE each second, and UI_Handler shows the minutes and seconds that the timer wrote
 * into m and s. The wifi receiver is registered and unregistered in step with mflag, so each
 * unregister matches one register.
 */
package com.renberio.symafpv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.ffcamlib.CameraManagel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen live camera view with a toolbar. CameraManagel callbacks are forwarded as message
 * codes to UI_Handler, which does all the view and playback work.
 */
public class StartActivity extends BaseActivity implements CameraManagel.new_live_ui_listerner {
	
	private LinearLayout linearlayout;

	private ImageView photo;
	private ImageView record;
	private ImageView files;
	private ImageView wifi;
	private ImageView back;
	private TextView  record_time;
	private Timer 	timer;
	/**
	 * Screen height in pixels, read once when the activity object is built; every size in onCreate
	 * is a fraction of it.
	 */
	private int 			Y=MainActivity.height;

	private SurfaceView video_view;

	private WifiStateReceiver wifistatereceiver = null;
	IntentFilter filter;

	/**
	 * Elapsed recording time, written by the timer thread and shown by UI_Handler through s and m.
	 */
	private int sec=0,min=0; 
	private String s,m;

	private CameraManagel camera_mgr=null;
	
	
	/**
	 * Message code for the clock label, 256, kept apart from the small codes used for camera
	 * events.
	 */
	private final int TIME_UPDATE = 0x0100;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start);
		
		camera_mgr=new CameraManagel();
		
		linearlayout=(LinearLayout)findViewById(R.id.aircraftlayout);
		
		photo=(ImageView)findViewById(R.id.take_photo);
		record=(ImageView)findViewById(R.id.record);
		files=(ImageView)findViewById(R.id.files);
		wifi=(ImageView)findViewById(R.id.wifi);
		back=(ImageView)findViewById(R.id.back);
		
		record_time=(TextView)findViewById(R.id.record_time);
		video_view = (SurfaceView) findViewById(R.id.sViewold);

		// Scale the toolbar and its buttons to the screen height
		linearlayout.getLayoutParams().height=(int)(Y*0.1);
		// With Y = 1080 the toolbar is 108 px high and each button is (int)(108 * 1.626) = 175 px
		// wide.
		photo.getLayoutParams().width=(int) (Y*0.1*1.626);
		record.getLayoutParams().width=(int) (Y*0.1*1.626);
		files.getLayoutParams().width=(int) (Y*0.1*1.626);
		wifi.getLayoutParams().width=(int) (Y*0.1*1.626);
		back.getLayoutParams().width=(int) (Y*0.1*1.626);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// With Y = 1080 the label sits 5 px from the left and 986 px from the top, is 162 px wide
		// and uses 54 px text.
		layoutParams.setMargins((int) (Y*0.05*0.1),(int) (Y*0.95-40), 0, 0);
		layoutParams.width=(int) (Y*0.15);
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y*0.05));
		record_time.setLayoutParams(layoutParams);
		
        wifistatereceiver = new WifiStateReceiver(this,wifi);
        
        
        // Built here but registered only when message 9 starts playback, never in onCreate.
        filter = new IntentFilter();  
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.set3dDisplay(false);
		
		// If the camera is not yet connected, playback is started; otherwise only the surface is
		// attached, and onResume does the rest.
		if(camera_mgr.connect_status==false){
			camera_mgr.startPlay();
		}else{
			camera_mgr.set_video_view(video_view);
		}
	}

	
	 public void onClick(View v) {
        switch(v.getId()) {        
            case R.id.back:
            finish(); 
			break;
                
            case R.id.take_photo:
            	// Photo and record both do nothing but warn while play_status is false.
            	if(camera_mgr.play_status==false){
            		Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	takephoto();
                 Toast.makeText(this, getString(R.string.snapshot), Toast.LENGTH_SHORT).show();
             break;
                
                
            case R.id.record:
            	if(camera_mgr.play_status==false){
            		Toast.makeText(this, "The camera is not connected", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	// The button toggles recording; the icon and clock change later, when on_record
            	// reports the result.
            	if(camera_mgr.record_status()==false){
            		camera_mgr.startRecord();
            	}
            	else{
            		camera_mgr.stopRecord();
            	}
             break;
                
                
            case R.id.files:
                Intent intent2=new Intent(StartActivity.this,FilesActivity.class);
            	startActivity(intent2);
            break;
            
                
            default:
            break;
        }
	 }
	 
	 
		
	 /**
	  * flag debounces snapshots: after one it stays false for 1.5 s, so taps in between take no
	  * picture, though onClick still shows the snapshot toast.
	  */
	 private void takephoto(){
		 if(flag){
			 setFlag();
			 camera_mgr.snapshot();
			 new TimeThread().start();
		 }
	 }
		
	
	 private boolean flag = true;

	 // Re-enables snapshots after a short delay
	 private class TimeThread extends Thread {
			
			@Override
			public void run() {
				try {
					// The wait runs on its own thread, so the UI is not blocked.
					Thread.sleep(1500);
					flag = true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	 
	 private synchronized void setFlag() {
			flag = false;
		}
	
	/**
	 * Only codes 3, 4 and 5 reach the handler, under the same numbers; anything else is dropped.
	 */
	@Override
	public void on_video(int res) {
		System.out.println("--------------on_video: " + res);
		switch(res)
		{
			case 3:
				UI_Handler.sendEmptyMessage(3);
				break;
			case 4:
				UI_Handler.sendEmptyMessage(4);
				break;
			case 5:
				UI_Handler.sendEmptyMessage(5);
				break;
			default:
				break;
		}
	}

	/**
	 * CONNECTED becomes message 1; any other status is handled as a disconnect, message 2.
	 */
	@Override
	public void on_connect(int res) {
		System.out.println("--------status: " + res);
		switch(res)
		{
		case CameraManagel.CONNECTED:
			UI_Handler.sendEmptyMessage(1);
			break;
		default:
			UI_Handler.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * A result of 1 or more gives message 6, which starts the record UI; anything lower gives
	 * message 7, which resets it.
	 */
	@Override
	public void on_record(int result) {
		if(result>=1)
			UI_Handler.sendEmptyMessage(6);
		else
			UI_Handler.sendEmptyMessage(7);

	}


	/**
	 * On return from another screen the surface is attached again; a stream that is already
	 * playing shows its last view, and a connected but idle camera starts playing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
			
		camera_mgr.set_video_view(video_view);
		if(camera_mgr.play_status==true)
		{
			video_view.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();
		}
		
		if(camera_mgr.connect_status==true &&
				camera_mgr.play_status!=true)
		{
			camera_mgr.play_video();
		}
		
	}
	
	/**
	 * Restarts the clock from zero with a new Timer each time; the first tick comes 1 s after
	 * recording starts.
	 */
	private void StartTimerTask(){
		sec=0;min=0;s=null;m=null;
		timer=new java.util.Timer();
		timer.schedule(new java.util.TimerTask(){
			@Override
			public void run() {
				sec=sec+1;				
				// At 59 s the next tick makes sec 60, which becomes 0 while min goes up by one, so
				// 00:59 turns into 01:00.
				if(sec==60){
					sec=0;
					min=min+1;
					// Recording is capped at one hour: the tick that reaches minute 60 stops it
					// and posts no TIME_UPDATE.
					if(min==60){
						camera_mgr.stopRecord();
						StopTimerTask();
						// Case 7 resets the icon and the label on the UI thread, and no tick
						// follows the reset.
						UI_Handler.sendEmptyMessage(7);
						return;
					}	
				}  
				// Each part is padded to two digits, so min 3 and sec 7 show as "03:07".
				m=""+min; s=""+sec;					
				if(sec<10)
					s="0"+sec;
				if(min<10)
					m="0"+min;	
				
				Message ms = new Message();  
		        ms.what = TIME_UPDATE;  
		        UI_Handler.sendMessage(ms);  
			}
		}, 1000, 1000);
	}
	
	/**
	 * cancel stops further ticks; a tick that is already running still finishes.
	 */
	private void StopTimerTask(){
		timer.cancel();
	}
	
	
	/**
	 * Any recording is stopped whenever the screen leaves the foreground, so it never runs while
	 * another activity is shown.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(camera_mgr.record_status()==true){
			camera_mgr.stopRecord();
		}
	}


	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");
		
		// The receiver is unregistered only when mflag says it was registered, since Android
		// throws on unregistering a receiver that is not registered.
		if(mflag){
			mflag = false;
			unregisterReceiver(wifistatereceiver);
		}

		
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		camera_mgr.stopPlay();
		camera_mgr.exitApk();
		
		super.onDestroy();
	}


	
	// Whether the wifi state receiver is currently registered
	private boolean mflag = false;
	
	
	  /**
	   * Created on the main thread, so handleMessage runs there, including for the messages the
	   * timer thread posts.
	   */
	  Handler UI_Handler =new Handler(){  			
			@Override  
			public void handleMessage(Message msg){
				
				Log.e("conn,msg.what******", msg.what + "%%%" + camera_mgr.connect_status + "**");
				super.handleMessage(msg);  
				System.out.println("--------------handleMessage: " + msg.what);
				switch (msg.what) { 
				case 1:
					// On connect this handler is only handed to ObtainBaudRate; playback itself
					// starts on message 9, which this class never sends.
					ObtainBaudRate.BaudRate(UI_Handler);
				    break;
				    
				// A disconnect stops recording, stops and hides the video, marks play_status false
				// and drops the wifi receiver.
				case 2:
					if(camera_mgr.record_status()==true)
					{
						 camera_mgr.stopRecord();
					}
					
					if(camera_mgr.play_status==true)
					{
						camera_mgr.stop_video();
						video_view.setVisibility(View.GONE);
						camera_mgr.play_status=false;
						if(mflag){
							mflag = false;
							unregisterReceiver(wifistatereceiver);
						}
					}
					
				    break;
				    
				case 3:
					System.out.println("open");
					break;
					
				// mflag keeps the receiver from being registered twice if 9 arrives again.
				case 9:
					video_view.setVisibility(View.VISIBLE);
					camera_mgr.play_video();
					if(!mflag){
						mflag = true;
						registerReceiver(wifistatereceiver, filter);
					}
					break;
					
				case 5:
					if(camera_mgr.connect_status==true)
						video_view.setVisibility(View.VISIBLE);
					break;
					
				// Hides the video and stops any recording in progress.
				case 4:
					video_view.setVisibility(View.GONE);
					if(camera_mgr.record_status()==true)
						camera_mgr.stopRecord();
					System.out.println("close");
					break;
					
				// This class does not send code 10 either; it only marks the camera as
				// disconnected.
				case 10:
					camera_mgr.connect_status=false;
					break;
					
				// Shows the recording icon and starts the clock.
				case 6:
					record.setImageResource(R.drawable.record_press);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					break;
					
				// Hides the label, resets it to R.string.time, restores the idle icon and stops
				// the clock.
				case 7:
					record_time.setVisibility(View.GONE);
					record_time.setText(R.string.time);
					record.setImageResource(R.drawable.record_off);	
					StopTimerTask();
					 break;
					
				case TIME_UPDATE:
					record_time.setText(m+":"+s);
					break;
					
				default:  
				    break;  
				} 
			}
  	};  	
    

}
