/*
 * Connects a camera source (the Ipcameral instance, which calls back into this class as its
 * listener) to one or two SurfaceViews and a single UI listener. Frames from video_data are
 * optionally rotated, stored in lastMap by show_video, and drawn by show_bitmap on a private
 * HandlerThread that handles SHOW_VIDEO and SHOW_LAST_VIEW messages. Snapshot and recording-cover
 * requests are flags served by the next frame drawn. Until both set_video_view and
 * set_live_listener have been called, each frame is kept in lastMap but not drawn. Recording and
 * parameter calls go straight to the camera object, and a Timer polls the logic privilege state
 * every 500 ms.
 */
package com.zenvevan.ffcamlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;

import com.renberio.symafpv.FileManageSys;
import com.renberio.symafpv.IPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CameraManagel implements Ipcameral.camera_manage_listener {
	private static final String TAG = "camange";
	/**
	 * Set by on_connect; snapshot only arms its flag while this is true.
	 */
	public static boolean connect_status = false;
	/**
	 * Set by startRecord and cleared after the next drawn frame has been written as the recording
	 * cover image.
	 */
	public static boolean save_cover = false;
	
	private Context context;
	private new_live_ui_listerner listener;
	private boolean turndisplay = false;
	Ipcameral ipcameral;
	/**
	 * True once the listener has been sent on_video(SHOW); set_video_view resets it so a new view
	 * triggers the notification again.
	 */
	private boolean start_view = false;
	public boolean play_status = false;
	/**
	 * Latest frame, read and drawn by show_bitmap on the event thread and replaced by show_video
	 * under this object's monitor.
	 */
	private Bitmap lastMap;
	public boolean d3_view = false;
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	private String record_cover = null;
	SurfaceView video_view;
	SurfaceView video_view_r;
	private Handler EventLoop = null;
	public static final int CONNECTED = 1;
	public static final int DISCONNECT = 2;
	public final static int EXIT = 3;
	private String videoformat = null;
	private String name = null;
	/**
	 * Static, so every instance shares it; vodDataStream hands each chunk to every entry in list
	 * order.
	 */
	public static List<OnVideoDataRecv> mList = new ArrayList<OnVideoDataRecv>();
	private boolean RecodeMp4 = false;
	private Timer timer ;
	private double oldtime;
	private double newtime;
	private MediaMuxer mMuxer = null;
	private int mTrackIndex;
	private MediaCodec.BufferInfo mBufferInfo;
	private MediaFormat format;
	private Timer CrtTimer;
	private TimerTask CrtTask;
	private Context mcontext;
	private static byte[] sps;
	private static byte[] pps;
	private static final String FORMAT_MP4 = ".mp4";
	int times = 0;

	int spsLenth = 0;
	int ppsLenth = 0;
	private boolean waitforIf=false;

	public CameraManagel() {
		System.out.println("new NewCameraManage()");
		ipcameral = Ipcameral.getInstance();
		ipcameral.set_manage_listener(this);
		// One thread runs every draw, so draws happen one at a time and in the order the messages
		// were sent.
		HandlerThread EventThread = new HandlerThread(String.valueOf(System.currentTimeMillis()));
		EventThread.start();
		EventLoop = new Handler(EventThread.getLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SHOW_VIDEO:
					show_bitmap();//显示视频图像
					break;
				case EXIT:
					// After EXIT the looper stops and any later SHOW_VIDEO or SHOW_LAST_VIEW
					// message is never handled.
					getLooper().quit();
					break;
				case SHOW_LAST_VIEW:
					show_bitmap();
					break;
				default:
					break;
				}
			}
		};
	}

	public void startPlay() {
		System.out.println("------CameraManage--------: "
				+ "startPlay()");
		ipcameral.startPlay(1);
	}

	public void stopPlay() {
		System.out.println("------CameraManage--------: "
				+ "stopPlay()");
		ipcameral.stopPlay();
	}

	public void play_video() {
		ipcameral.playVideo(0);
		play_status = true;
	}

	public void stop_video() {

	}

	/**
	 * Ignored while disconnected; otherwise the next show_bitmap pass saves lastMap and clears the
	 * flag, so one call gives one picture.
	 */
	public void snapshot() {
		if (connect_status) {
			isSnapshot = true;
		}
	}

	final public static int SHOW_VIDEO = 1;
	final public static int SHOW_LAST_VIEW = 2;
//3D
	private void show_video(Bitmap bitmap) {
		if (bitmap != null) {
			// The old frame is recycled only while holding this manager's monitor. show_bitmap
			// holds that same monitor while saving and drawing, so lastMap is not recycled or
			// replaced mid-draw.
			if (lastMap != null) {
				synchronized (this) {// 回收资源
					lastMap.recycle();
					lastMap = Bitmap.createBitmap(bitmap);
				}
			} else {
				lastMap = Bitmap.createBitmap(bitmap);
			}
			// The frame is still stored in lastMap before this recycle, so show_last_view can
			// paint it once a view and listener are set.
			if(video_view==null)
			{
				bitmap.recycle();
			}
			else if (listener == null) {
				bitmap.recycle();
			} else {
				EventLoop.sendEmptyMessage(SHOW_VIDEO);
			}
		}
	}
//3D
	private void show_bitmap() {// 显示视频图像位图

		// Runs on the event thread and holds this manager's monitor for the whole pass, so a
		// snapshot, the cover and the on-screen image all come from the same lastMap.
		if (lastMap != null) {
			synchronized (this) {
				if (isSnapshot) {
					//这里创建可回收的SD卡中的照片
					isSnapshot = false;
					FileManageSys.savePicture(context, lastMap);
				}
				if (save_cover) {
					FileManageSys.write_bitmap(FileManageSys.get_record_path(),
							context, lastMap, record_cover);
					save_cover = false;
				}
				
				// Without a listener the pass returns before drawing and start_view stays false,
				// so the next frame tries again.
				if (!start_view) {
					if (listener == null) {
						
						return;
					}
					synchronized (listener) {
						listener.on_video(SHOW);
					}
					start_view = true;
				}
				if (video_view != null) {
						// Pairs with set_video_view, which swaps the view while holding the old
						// view's monitor, so the swap waits for a draw in progress.
						synchronized (video_view) {
							Canvas c = null;
								try {
									c = video_view.getHolder()
											.lockCanvas();
								} catch (Exception e) {
									e.printStackTrace();

									// If locking the canvas fails, this pass draws nothing, and
									// that includes the right view.
									return;
								}
								if (c != null) {
									c.drawColor(Color.GRAY);
									if (!lastMap.isRecycled()) {
										// The whole bitmap is mapped onto the whole view without
										// keeping aspect ratio, e.g. a 640x480 frame is stretched
										// to fill a 1920x1080 view.
										c.drawBitmap(
												lastMap,
												new Rect(0, 0, lastMap
														.getWidth(),
														lastMap.getHeight()),
												new Rect(0, 0, video_view
														.getWidth(),
														video_view.getHeight()),
												null);
									}
									try {
										video_view.getHolder()
												.unlockCanvasAndPost(c);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
				// In 3D mode the same frame is drawn again onto video_view_r, which set_3dview
				// supplies.
				if (d3_view) {	
									Canvas c1 = video_view_r.getHolder()
											.lockCanvas();
									if (c1 != null) {
										c1.drawColor(Color.GRAY);
										if (!lastMap.isRecycled()) {
											c1.drawBitmap(
													lastMap,
													new Rect(0, 0, lastMap
															.getWidth(),
															lastMap.getHeight()),
													new Rect(
															0,
															0,
															video_view_r
																	.getWidth(),
															video_view_r
																	.getHeight()),
													null);

										}
										try {
											video_view_r.getHolder()
													.unlockCanvasAndPost(c1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								
							}
					
				}
			}
		}

	}
	
	// 接收摄像头视频流
	@Override
	public void video_data(Bitmap bitmap) {

		// Called by the camera object for each decoded frame; with turndisplay on, the frame is
		// rotated 180 degrees into a new filtered bitmap before show_video.
		if (turndisplay) {// 翻转显示

			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			show_video(dstbmp);
		} else {// 不翻转显示

			show_video(bitmap);
		}
	}

	public void turnDisplay() {
		turndisplay = !turndisplay;
	}

	public void set_3dview(SurfaceView video_View_l, SurfaceView video_View_r) {
		this.video_view = video_View_l;
		this.video_view_r = video_View_r;

	}

	public void set3dDisplay(boolean p) {
		d3_view = p;
	}

	public boolean get3dDisplay() {
		return d3_view;
	}

	/**
	 * Draws the given bitmap on the caller's thread without using lastMap or the handler, scaling
	 * it to the full canvas size.
	 */
	private void show_bitmap(Bitmap bm) {
		if (bm != null) {
			if (isSnapshot) {// 创建可回收的SD卡中的照片
				isSnapshot = false;
				FileManageSys.savePicture(context, bm);
			}
			if (save_cover) {
				FileManageSys.write_bitmap(FileManageSys.get_record_path(),
						context, bm, record_cover);
				save_cover = false;
			}

			if (listener != null) {
				if (!start_view) {
					start_view = true;
					listener.on_video(SHOW);
				}
				if (video_view != null) {
					
					try {
						Canvas cvs = video_view.getHolder()
								.lockCanvas(null);
						if (cvs != null) {
							Rect dst = new Rect(0, 0, cvs.getWidth(),
									cvs.getHeight());
							cvs.drawBitmap(bm, null, dst, null);
							video_view.getHolder().unlockCanvasAndPost(cvs);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (d3_view) {
						if (video_view_r == null) {
							return;
						}
						try {
							Canvas cvs = video_view_r.getHolder()
									.lockCanvas(null);
							if (cvs != null) {
								Rect dst = new Rect(0, 0, cvs.getWidth(),
										cvs.getHeight());
								cvs.drawBitmap(bm, null, dst, null);
								video_view_r.getHolder().unlockCanvasAndPost(
										cvs);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Recycled only on this path, which needs both a listener and a left view, so
					// the caller must not touch bm after passing it in here.
					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		}
	}

	public void set_video_view(SurfaceView view) {
		// Resetting start_view means the listener receives on_video(SHOW) again when the first
		// frame reaches the new view.
		if (video_view != null) {
			synchronized (video_view) {
				video_view = view;
			}
		} else {
			video_view = view;
		}
		start_view = false;
	}

	public void show_last_view() {
		EventLoop.sendEmptyMessage(SHOW_LAST_VIEW);
	}

	public void set_live_listener(new_live_ui_listerner li) {
		// Swapped under the old listener's monitor, which callbacks also hold while they call it.
		if (listener != null) {
			synchronized (listener) {
				listener = li;
			}
		} else {
			listener = li;
		}
	}

	public void setContext(Context context) {
		this.context = context;

	}

	public boolean record_status() {
		return isRecord;
	}

	/**
	 * The name stem is the current date formatted by FileManageSys.y_sformat; stem S gives S.mp4
	 * under the record path and the cover S.jpg.
	 */
	public void startRecord() {
		isRecord = true;
		videoformat = FORMAT_MP4;
		Date d = new Date();
		String current = FileManageSys.y_sformat.format(d);
		name = FileManageSys.get_record_path() + current
				+ videoformat; // 创建可回收的SD卡中的录像
		String path = FileManageSys.get_record_path();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

		record_cover = current
				+ ".jpg";// 创建可回收的SD卡中的照片
		ipcameral.startRecord(name, 1);
		// Set after startRecord, so the next frame show_bitmap draws becomes the cover image.
		save_cover = true;
	}

	public void stopRecord() {
		// Only acts while recording. It asks the media scanner to index the finished file, then
		// clears the name and format.
		if (isRecord) {
			ipcameral.stopRecord();
			// 刷新一下，这样就可以在图库里查询到了

			new MediaScannerNotifier(context,
					name);

			name = null;

			videoformat = null;
			isRecord = false;
			if (listener != null) {
				record_cover = null;
			}
		}
	}

	public static final int SHOW = 11;
	public final static int HIDE = 12;

	/**
	 * on_connect receives CONNECTED or DISCONNECT, on_record the camera's raw result, and on_video
	 * SHOW.
	 */
	public interface new_live_ui_listerner {
		public void on_connect(int status);

		public void on_record(int error);

		public void on_video(int flag);
	}

	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;

	@Override
	public void on_connect(int status) {
		// Status 1 or 4 counts as connected and 2 as disconnected. Any other value changes nothing
		// and sends no callback.
		if (status == 1 || status == 4) {
			connect_status = true;
			if (listener != null) {
				synchronized (listener) {
					listener.on_connect(CONNECTED);
				}
			}
		} else if (status == 2) {
			connect_status = false;
			if (listener != null) {
				synchronized (listener) {
					listener.on_connect(DISCONNECT);
				}
			}
		}
	}

	@Override
	public void on_video(int flag) {

	}

	@Override
	public void on_record(int result) {
		if (listener != null) {
			synchronized (listener) {
				listener.on_record(result);
			}
		}
	}

	public void sendCtrlData(byte[] buf, int bufsize) {
		
		ipcameral.sendCtrlData(buf, bufsize);
	}

	public void setParameter(String ifid, char ifset) {
		
		// getParameter makes this same call but with the last two arguments both 0 instead of 2
		// and ifset.
		ipcameral.setParameter(ifid, ifid.length(), (char) 2, ifset);
	}

	public void getParameter(String ifid) {
		ipcameral.setParameter(ifid, ifid.length(), (char) 0, (char) 0);
	}

	public int IsMjxPre() {
		return ipcameral.IsMjxPre();
	}
	
	public void exitApk(){
		// The library is uninitialised first, then the event thread is told to quit.
		ipcameral.uninitLib();
		EventLoop.sendEmptyMessage(EXIT);
	}

	@Override
	public void video_data2(int width, int bitcount, int rawlen, byte[] raw, int keyframe) {

	}

	
	@SuppressLint("NewApi")
	public void stopRecordMp4() {
		if(mMuxer!=null){
			// The muxer is stopped and released only when waitforIf is set, but the fields below
			// are reset whenever a muxer exists.
			if(waitforIf){
				synchronized (mMuxer) {
					
						mMuxer.stop();
						mMuxer.release();
						mMuxer = null;
						waitforIf=false;
				}
				
				
			}
		
			if (name != null) {
				// 刷新一下，这样就可以在图库里查询到了
				new MediaScannerNotifier(
						context, name);
			}
			
			oldtime = 0;
			newtime = 0;
			mTrackIndex = -1;
			times = 0;
			format = null;
			mBufferInfo = null;
			videoformat = null;	 
		}
	
	}
	
	/**
	 * 每500毫秒检查一次，需要时用本机IP设置逻辑权限
	 * */
	public void getCrt(Context context){
		this.mcontext = context;
		// Only the first call creates the timer; later calls while it runs just replace mcontext.
		if(CrtTimer==null){
			CrtTimer=new Timer();	
			CrtTask=new TimerTask() {
				
				@Override
				public void run() {
				  // Runs at once and then every 500 ms. When the privilege state is 1 and the
				  // protocol is 3, it sets privilege 0 with the device's current IP, and skips
				  // that step if no IP is found.
				  if(Ipcameral.getLogicPrivilegeState()==1 && Ipcameral.Getrotocol() == 3){
					    if(IPUtils.getIpAddress(mcontext)!=null){
							Ipcameral.SetLogicPrivilege(0,IPUtils.getIpAddress(mcontext));
					    }
				  }
				 }
			};	
			CrtTimer.schedule(CrtTask, 0,500);
		}
	}
	
	public void stopGetCrt(){
		if(CrtTimer!=null){
			CrtTimer.cancel();
			CrtTimer=null;
		}
		if(CrtTask!=null){
			CrtTask.cancel();
			CrtTask=null;
		}
		// After cancelling, sets privilege 1 using the IP read through the context from the last
		// getCrt call.
		Ipcameral.SetLogicPrivilege(1,IPUtils.getIpAddress(mcontext));
	}
	 /**
	  *
	  * Vod数据接口
	  * */
	public   void vodDataStream(int bitcount, int rawlen, byte[] raw)
	    {	
			// Each listener receives the same raw array along with its length and bit count.
			for(int i=0;i<mList.size();i++){
				OnVideoDataRecv listen=mList.get(i);
				listen.VodData(bitcount, rawlen, raw);
			}		
	    }
	
}
