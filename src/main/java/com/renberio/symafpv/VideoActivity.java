/*
 * Lists the recorded videos in FileManageSys.get_record_path() as a grid, newest first. A
 * background task scans the folder, pairs each .mov or .mp4 with a .jpg of the same base name as
 * its thumbnail, and hands the items one by one to VideoAdapter on the main thread. A tap plays
 * the video in MyVideoPlayer or, once the select button has turned select mode on, toggles it in
 * two parallel lists: selectFileLs of grid items and selectVideoLs of video paths. Delete asks for
 * confirmation, then removes both kinds of file, asks the media scanner to rescan each path and
 * leaves select mode.
 */
package com.renberio.symafpv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoActivity extends BaseActivity {
	
	private Button delete,select,fileback;
	private ImageView photoicon;
	
	private GridView grid;
	
	/**
	 * Screen size in pixels, read once; all positions below are fractions of it.
	 */
	private int X=MainActivity.width;
	private int Y=MainActivity.height;
	
	/**
	 * While true, taps toggle selection instead of playing, and only then does delete act.
	 */
	private boolean isSelect = false;
	
	/**
	 * Filled by grid taps and emptied after a delete or when select mode is turned off, always in
	 * step with selectVideoLs.
	 */
	private List<LoadVideo> selectFileLs = new ArrayList<LoadVideo>();
	private List<LoadVideo> photolist = new ArrayList<LoadVideo>();
	/**
	 * Absolute video paths, in the order the background task published them to the grid.
	 */
	private List<String> videolist=new ArrayList<String>();
	private List<String> selectVideoLs=new ArrayList<String>();
	
	LoadVideo loadimg;
	Toast toast;
	
	public  VideoAdapter saImageItems;
	
	/**
	 * Read once, when the activity object is created.
	 */
	String path=FileManageSys.get_record_path();   
	
	private String videoPath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		
        fileback = (Button)findViewById(R.id.back);
        delete= (Button) findViewById(R.id.delete);
        select= (Button) findViewById(R.id.select);
        
		photoicon=(ImageView)findViewById(R.id.photoicon);
		grid=(GridView)findViewById(R.id.photo_files_grid_view);
		
		   RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        lp.setMargins((int)(X*0.065), (int)(Y*0.11),0,0);
	        // Y/10 is integer division done before the 1.4 factor: with Y = 1080 the icon is
	        // (int)(108 * 1.4) = 151 by 108 px.
	        lp.width=(int)(Y/10*1.4);
	        lp.height=Y/10;
	        photoicon.setBackgroundResource(R.drawable.recordicon);
	        photoicon.setLayoutParams(lp);
	        
	        RelativeLayout.LayoutParams lp1= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Back is right-aligned to 93.5% of the width; with X = 1920 and Y = 1080 it is 122 px
	        // wide, with its left edge at 1672.
	        lp1.setMargins((int)((X*0.935)-(Y*0.07*1.626)), (int)(Y*0.13),0,0);
	        lp1.width=(int)(Y*0.07*1.626);
	        lp1.height=(int)(Y*0.07);
	        fileback.setLayoutParams(lp1);
	        
	        RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Delete sits left of back with a gap of Y*0.07; on the same screen it is 176 px wide,
	        // with its left edge at 1420.
	        lp2.setMargins((int)((X*0.935)-(Y*0.07*1.626)-Y*0.07-(Y*0.07*2.3287)), (int)(Y*0.13),0,0);
	        lp2.width=(int)(Y*0.07*2.3287);
	        lp2.height=(int)(Y*0.07);
	        delete.setLayoutParams(lp2);
	        
	        RelativeLayout.LayoutParams lp3= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Select repeats the same step leftward from delete, with its left edge at 1168.
	        lp3.setMargins((int)((X*0.935)-(Y*0.07*1.626)-Y*0.07-(Y*0.07*2.3287)-Y*0.07-(Y*0.07*2.3287)), (int)(Y*0.13),0,0);
	        lp3.width=(int)(Y*0.07*2.3287);
	        lp3.height=(int)(Y*0.07);
	        select.setLayoutParams(lp3);
	        
	        RelativeLayout.LayoutParams gridlp= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        gridlp.height=(int)(Y*0.65);
			gridlp.width=(int)(X-(X*0.065*2));
			gridlp.setMargins((int)(X*0.065), (int)(Y*0.13+Y*0.07*1.5),0,0);
			// With Y = 1080 both grid gaps are (int)21.6 = 21 px.
			grid.setHorizontalSpacing((int)(Y*0.6/30));
			grid.setVerticalSpacing((int)(Y*0.6/30));
			grid.setLayoutParams(gridlp);
	        
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		
		// The task starts before the adapter exists, but its items reach saImageItems only through
		// onProgressUpdate on the main thread, which cannot run before onCreate returns.
		new AsyncLoadedImage().execute();
		
	
		saImageItems = new VideoAdapter(this);
		grid.setAdapter(saImageItems);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				loadimg = saImageItems.getItemL(position);
				VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) arg1.getTag();
				
				// position is used directly as an index into videolist, so grid order must stay
				// the same as videolist order.
				videoPath=videolist.get(position);
				
				// In select mode a tap toggles the selection, otherwise it plays the video
				if(isSelect==true){
					// Both lists and the adapter's marks, keyed by the position as text, are
					// changed together so they stay in step.
					if(selectFileLs.contains(loadimg)){
						holder.image2.setVisibility(View.GONE);
						saImageItems.delNumber(""+position);
						selectFileLs.remove(loadimg);
						selectVideoLs.remove(videoPath);
					}else{
						holder.image2.setVisibility(View.VISIBLE);
						saImageItems.addNumber(""+position);
						selectFileLs.add(loadimg);
						selectVideoLs.add(videoPath);
					}
				}else{								
					
					Intent i = new Intent(VideoActivity.this,MyVideoPlayer.class);
					i.putExtra(ImagePagerActivity.VIDEO_URL, videoPath);
					startActivity(i);
				}
			}
		});
		
		
	}	
	
	 private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				// Selected items' files are deleted here, which is the thumbnail when one matched.
				// The videos themselves are deleted from selectVideoLs below.
				saImageItems.deletePhoto(selectFileLs);
				for(LoadVideo load:selectFileLs){
					 File file = new File(load.getFileName());  
			         file.delete();  
			         updateGallery(file.getAbsolutePath());  
				}
				// removeAll with the list itself empties it.
				selectFileLs.removeAll(selectFileLs);
				
				// Deleted paths are also dropped from videolist, which keeps its indexes in line
				// with the grid.
				for(String img:selectVideoLs){
					if(videolist.contains(img)){
						videolist.remove(img);
					}
				}
				
				
				for(String itemvideo:selectVideoLs){
					 File file1 = new File(itemvideo);  
			         file1.delete();  
			         updateGallery(file1.getAbsolutePath()); 
				}
				selectVideoLs.removeAll(selectVideoLs);
			
				isSelect =false;
		        select.setBackgroundResource(R.drawable.selectoff);
		        delete.setBackgroundResource(R.drawable.deleteoff);
		        // With nothing left, both buttons are disabled, as after an empty scan.
		        if(saImageItems.getCount()==0){
		        	delete.setEnabled(false);
			        select.setEnabled(false);
				}
            }

        });
    }
	 
	    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
	        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	            }

	        });
	    }
	    
	    // Lets the media scanner pick up the removed file
	    private void updateGallery(String filename)
	    {
	         // A null MIME type lets the scanner infer the type from the file extension; the
	         // completion callback does nothing.
	         MediaScannerConnection.scanFile(this, new String[] { filename }, null,  
	                    new MediaScannerConnection.OnScanCompletedListener()  
	                    {  
	                        public void onScanCompleted(String path, Uri uri)  
	                        {  
	                        }  
	                    });  
	    }
	    
	
	class BackListener implements  View.OnClickListener {

    		@Override
    		public void onClick(View arg0) {
    		   VideoActivity.this.finish();
    		}
    	}

    class SelectListener implements View.OnClickListener {

    		@Override
    		public void onClick(View arg0) {
    		    // Turning select mode off clears the adapter's marks and both selection lists, so
    		    // the next selection starts empty.
    		    if (isSelect == false) {
				isSelect = true;
		        select.setBackgroundResource(R.drawable.selectpress);
		        delete.setBackgroundResource(R.drawable.delete_bg);
			} else {
				isSelect = false;
		        select.setBackgroundResource(R.drawable.selectoff);
		        delete.setBackgroundResource(R.drawable.deleteoff);
		        saImageItems.clear();
		        selectFileLs.removeAll(selectFileLs);
		        selectVideoLs.removeAll(selectVideoLs);
			}
		  }
       }


    class DeleteListener implements View.OnClickListener {

    		@Override
    		public void onClick(View arg0) {
    			if (isSelect == true) {
    				if (selectFileLs.isEmpty()) {
    					// The previous toast is cancelled before a new one is shown, so repeated
    					// taps show one message instead of a queue.
    					if (toast == null) {
    						toast = Toast.makeText(VideoActivity.this,"Select Video", Toast.LENGTH_SHORT);
    						toast.show();
    					} else {
    						toast.cancel();
    						toast = Toast.makeText(VideoActivity.this,"Select Video", Toast.LENGTH_SHORT);
    						toast.show();
    					}

    				} else {
    					 // Nothing is deleted until the dialog's delete button is pressed.
    					 AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this).setTitle("Tips");  
    			            VideoActivity.this.setPositiveButton(builder);  
    			            VideoActivity.this.setNegativeButton(builder);  
    			      builder.create().show();
    				}
    			}
    		}
    	}
    
    
    class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean> {

		@Override
		protected Boolean doInBackground(Object... arg0) {
			boolean returnData = false;
			
			File videopath = new File(path);
				// A missing folder is created and the scan ends with false, so onPostExecute
				// reports no videos.
				if(!videopath.exists()){
					videopath.mkdirs();
					return returnData;
				}
				File[] fs = videopath.listFiles();
				 
				// listFiles gives null when the path cannot be listed as a directory.
				if (fs == null) {
					return returnData;
				}
				 
				// Newest files first
				Arrays.sort(fs, new Comparator<File>() {

					@Override
					public int compare(File f1, File f2) {
						// The sign of the long difference is returned instead of casting it to
						// int, which could overflow for times far apart.
						long diff = f2.lastModified() - f1.lastModified();
						if (diff > 0)
							return 1;
						else if (diff == 0)
							return 0;
						else
							return -1;
					}
				});

				for (int i = 0; i < fs.length; i++) {
					if (fs[i].isFile()) {
						String filename = fs[i].getName();
						// Only these extensions are listed as videos; a .jpg is decoded as a
						// possible thumbnail, and any other file is skipped.
						if (filename.endsWith(".mov")||filename.endsWith(".mp4")) {
							String filePath = fs[i].getAbsolutePath();
							videolist.add(filePath);
						}
						if (filename.endsWith(".jpg")) {
							String filePath = fs[i].getAbsolutePath();
							BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes at half width and height, a quarter of the pixels; a file
							// that fails to decode is skipped.
							options.inSampleSize = 2;
		                    Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);

							if (bitmap != null) {
								LoadVideo LoadVideo = new LoadVideo(filePath,bitmap);
		        	           
	                            photolist.add(LoadVideo);       
							}
	                       
						}

					}
				}
				
				// Pair each video with the thumbnail of the same base name, if any. A copy is
				// walked, because deleting on the UI thread removes from videolist meanwhile.
				for(String itemv:new ArrayList<String>(videolist)){
					// The last four characters are the extension, so "/r/a.mp4" and "/r/a.jpg"
					// both reduce to "/r/a" and pair up; a video with no match keeps its own path
					// and a null bitmap.
					String itemvname=itemv.substring(0, itemv.length()-4);
					LoadVideo itemptrue=new LoadVideo(itemv, null);
					for(LoadVideo itemp:photolist){
						String itempname=itemp.getFileName().substring(0, itemp.getFileName().length()-4);
						if(itemvname.equals(itempname)){
							itemptrue=itemp;
							break;
						}
					}
					// Becomes true as soon as one video is published, so a folder holding only
					// pictures still ends in false.
					returnData = true;
					publishProgress(itemptrue);	
				}


			return returnData;
		}

    		@Override
    		public void onProgressUpdate(LoadVideo... value) {
    			for(LoadVideo loadVideo:value){
    				saImageItems.addPhoto(loadVideo);
    			}
    		}

		@Override
		protected void onPostExecute(Boolean result) {
			// With no videos, the select and delete buttons are disabled.
			if (result == false) {
				Toast.makeText(VideoActivity.this, "No Video",Toast.LENGTH_SHORT).show();
				select.setEnabled(false);
		        delete.setEnabled(false);
			}
		}

	}
	
	/**
	 * One grid item: the thumbnail's path and bitmap when a match was found, otherwise the video's
	 * path and null.
	 */
	public class LoadVideo {
		private String fileName;
	    private Bitmap bitmap;
	    
	    public LoadVideo() {
	    	
	 	   }
	    
	   public LoadVideo(String fileName, Bitmap bitmap) {
	       this.fileName = fileName;
	       this.bitmap = bitmap;
	   }

	   public String getFileName() {
	      return fileName;
	   }

	  public void setFileName(String fileName) {
	      this.fileName = fileName;
	   }

	  public Bitmap getBitmap() {
		  return bitmap;
	  }

	 public void setBitmap(Bitmap bitmap) {
		 this.bitmap = bitmap;
	  }

	 @Override
	 public int hashCode() {
		 // Hashes by file name only; equals is inherited from Object.
		 return getFileName().hashCode();
	 }
	}
	
	
	
}
