/*
 * Lists the .jpg snapshots in a grid, newest first, and lets the user view or delete them.
 * onCreate sizes the widgets from the screen size, creates the PhotoAdapter (which empties the
 * shared picList) and starts AsyncLoadedImage. That task decodes scaled bitmaps off the main
 * thread and publishes each one to the adapter as soon as it is ready. Tapping a cell either opens
 * ImagePagerActivity at that index or, in select mode, toggles the cell's check mark. A selected
 * item is tracked both here in selectFileLs and as a position in the adapter, and the delete
 * dialog removes it from the list and from storage.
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
import java.util.Iterator;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	private GridView grid; // 定义网格对象
	public PhotoAdapter saImageItems; // 定义适配器对象
	private int X = MainActivity.width;
	private int Y = MainActivity.height;
	private Button fileback;
	private Button delete;
	private Button select;
	private ImageView photoicon;
	RelativeLayout layout;
	LoadImage loadimg;
	private boolean isSelect = false;
	/**
	 * Pictures checked in select mode, held as the adapter's own LoadImage objects so the dialog
	 * can remove them from picList and delete their files.
	 */
	private List<LoadImage> selectFileLs = new ArrayList<LoadImage>();
	Toast toast;
	String path = FileManageSys.get_snapshot_path();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		fileback = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		photoicon = (ImageView) findViewById(R.id.photoicon);
		grid = (GridView) findViewById(R.id.photo_files_grid_view);

		RelativeLayout.LayoutParams photoicon_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon sits 6.5% of the width from the left and 11% of the height from the top, and is
		// 1.4 times as wide as it is high.
		photoicon_par
				.setMargins((int) (X * 0.065), (int) (Y * 0.11), 0,
						0);
		photoicon_par.width = (int) ((Y / 10) * 1.4);
		photoicon_par.height = (Y / 10);
		photoicon.setBackgroundResource(R.drawable.photoicon);
		photoicon.setLayoutParams(photoicon_par);

		RelativeLayout.LayoutParams par_back = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The three buttons are laid out right to left from 93.5% of the width, with a gap of Y *
		// 0.07 between them. With X = 1920 and Y = 1080, back is 122 px wide at 1672 and delete is
		// 176 px wide at 1420.
		par_back.setMargins(
				(int) ((X * 0.935) - ((Y * 0.07) * 1.626)),
				(int) (Y * 0.13), 0, 0);
		par_back.width = (int) ((Y * 0.07) * 1.626);
		par_back.height = (int) (Y * 0.07);

		fileback.setLayoutParams(par_back);

		RelativeLayout.LayoutParams par_delete = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		par_delete.setMargins((int) ((X * 0.935)
				- ((Y * 0.07) * 1.626) - (Y * 0.07) - ((Y
				* 0.07) * 2.3287)), (int) (Y * 0.13), 0, 0);
		par_delete.width = (int) ((Y * 0.07) * 2.3287);
		par_delete.height = (int) (Y * 0.07);
		delete.setLayoutParams(par_delete);

		RelativeLayout.LayoutParams par_select = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Select sits one more gap and one button width to the left of delete: at 1168 on the same
		// screen.
		par_select
				.setMargins(
						(int) ((X * 0.935)
								- ((Y * 0.07) * 1.626)
								- (Y * 0.07)
								- ((Y * 0.07) * 2.3287)
								- (Y * 0.07) - ((Y * 0.07) * 2.3287)),
						(int) (Y * 0.13), 0, 0);
		par_select.width = (int) ((Y * 0.07) * 2.3287);
		par_select.height = (int) (Y * 0.07);
		select.setLayoutParams(par_select);

		RelativeLayout.LayoutParams par_grid = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The grid takes 65% of the height below the button row and uses the icon's side margins:
		// 1670 x 702 px with a top of 253 on a 1920 x 1080 screen.
		par_grid.height = (int) (Y * 0.65);
		par_grid.width = (int) (X - (X * 0.065 * 2.0));
		par_grid.setMargins((int) (X * 0.065),
				(int) ((Y * 0.13) + (Y * 0.07 * 1.5)), 0, 0);

		// Spacing is 1/30 of 60% of the height, 21 px for Y = 1080; PhotoAdapter uses the same
		// figure to size its cells.
		grid.setHorizontalSpacing((int) ((Y * 0.60) / 30));// 水平间距
		grid.setVerticalSpacing((int) ((Y * 0.60) / 30)); // 垂直间距
		grid.setLayoutParams(par_grid);

		// The adapter is built before the loader starts, because its constructor empties picList
		// and onProgressUpdate adds to it.
		saImageItems = new PhotoAdapter(PhotoActivity.this);
		new AsyncLoadedImage().execute();
		grid.setAdapter(saImageItems); // 为网格对象绑定适配器内容

		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				loadimg = saImageItems.getItemL(position);

				PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();
				// contains and remove use the default equals, that is the same object; this
				// matches because getItemL returns the stored LoadImage. The check mark is toggled
				// on the tapped view at once, and the position is recorded so getView redraws the
				// mark after recycling.
				if (isSelect) {
					if (selectFileLs.contains(loadimg)) {
						holder.image2.setVisibility(View.GONE);
						saImageItems.delNumber("" + position);
						selectFileLs.remove(loadimg);
					} else {
						holder.image2.setVisibility(View.VISIBLE);
						saImageItems.addNumber("" + position);
						selectFileLs.add(loadimg);
					}
				} else { // 单击图标进入查看大图界面
					Intent intent = new Intent(PhotoActivity.this,
							ImagePagerActivity.class);
					// The pager gets only an index and a false flag for photos; the index follows
					// picList's order, newest first.
					intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
					intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from picList whenever this screen comes back to the front.
		saImageItems.notifyDataSetChanged();
	}

	class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	class SelectListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Entering select mode lights both buttons. Leaving it drops all check marks and the
			// selection, so none carry over to the next session.
			if (!isSelect) {
				isSelect = true;
				select.setBackgroundResource(R.drawable.selectpress);
				delete.setBackgroundResource(R.drawable.delete_bg);
			} else {
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
			}
		}

	}

	class DeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Delete does nothing outside select mode. An empty selection shows a reminder, and
			// the previous toast is cancelled so repeated taps replace it instead of queuing
			// toasts.
			if (isSelect) {
				if (selectFileLs.isEmpty()) {
					if (toast == null) {
						toast = Toast.makeText(PhotoActivity.this,
								"Select Picture", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						toast.cancel();
						toast = Toast.makeText(PhotoActivity.this,
								"Select Picture", Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PhotoActivity.this).setTitle("Tips");
					// Both helpers return the same builder, so the buttons set here belong to the
					// dialog created on the next line.
					setPositiveButton(builder);
					setNegativeButton(builder).create().show();
				}
			}
		}

	}

	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the entries from the grid before deleting the files. Each path is then
				// passed to the media scanner so the system media index reflects the deletion.
				saImageItems.deletePhoto(selectFileLs);

				for (Iterator<LoadImage> iterator = selectFileLs.iterator(); iterator
						.hasNext();) {
					LoadImage loadimg = iterator.next();
					File file = new File(loadimg.getFileName());
					file.delete();
					updateGallery(file.getAbsolutePath());
				}

				// Leaves select mode; once the grid is empty, delete and select are disabled, as
				// after a load that found nothing.
				selectFileLs.removeAll(selectFileLs);
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);

				if (saImageItems.getCount() == 0) { // 判断是否没有图片了
					delete.setEnabled(false);
					select.setEnabled(false);
				}
			}
		});
	}

	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Asks the media scanner to rescan one path with no MIME type given; the completion callback
	 * does nothing.
	 */
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	/**
	 * Pairs an absolute .jpg path with its scaled thumbnail; the hash comes from the path, so
	 * fileName must be set before the object is hashed.
	 */
	public class LoadImage {
		private String fileName;
		private Bitmap bitmap;

		public LoadImage() {
		}

		public LoadImage(String fileName, Bitmap bitmap) {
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
			return getFileName().hashCode();
		}
	}

	class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// A missing folder is created and counts as having no pictures; a folder that cannot
			// be listed counts the same way.
			File folder = new File(path);
			if (!folder.exists()) { // 判断目录是否存在
				folder.mkdirs(); // 创建目录
				return false;
			} else {
				File[] files = folder.listFiles();
				if (files == null) { // 无法列出目录内容
					return false;
				} else {
					// 按修改时间从新到旧排序
					Arrays.sort(files, new Comparator<File>() {
						@Override
						public int compare(File f1, File f2) {
							// Orders newest first by the sign of the difference rather than
							// casting the long difference to int, which could flip its sign. With
							// f1 at 2000 and f2 at 1000, diff is -1000, so f1 comes first.
							long diff = f2.lastModified() - f1.lastModified();
							if (diff > 0)
								return 1;
							else if (diff == 0)
								return 0;
							else
								return -1;
						}
					});

					// Only regular files ending in .jpg are decoded. Each bitmap that decodes is
					// published at once, so the grid fills one picture at a time, and one success
					// is enough for a true result.
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile() && files[i] != null) {
							if (files[i].getName().endsWith(".jpg")) {
								String filePath = files[i].getAbsolutePath();
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// Reads the size first, then decodes at about the height of a grid
								// cell, a third of the screen height. A 4000x3000 image becomes
								// 500x375 on a 1080 px high screen.
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(filePath, opts);
								// The max keeps the factor at least 1 for images shorter than the
								// target: a 300 px high image on a 1080 px screen gives 300 / 360
								// = 0, raised to 1.
								opts.inSampleSize = Math.max(1, opts.outHeight / (MainActivity.height / 3));
								opts.inJustDecodeBounds = false;
								Bitmap bitmap = BitmapFactory.decodeFile(
										filePath, opts);

								if (bitmap != null) {
									LoadImage loadimg = new LoadImage(filePath,
											bitmap);
									publishProgress(loadimg);
									result = true;
								}
							}
						}
					}
					return result;
				}
			}
		}

		@Override
		public void onProgressUpdate(LoadImage... value) {
			// Runs on the main thread, where the adapter may be changed and notified.
			for (LoadImage loadimg : value) {
				saImageItems.addPhoto(loadimg);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When no picture loaded, the user is told and delete and select stay disabled for the
			// life of this screen.
			if (!result) {
				Toast toast = Toast.makeText(PhotoActivity.this,
						"No Picture", Toast.LENGTH_SHORT);
				toast.show();
				delete.setEnabled(false);
				select.setEnabled(false);
			}
		}
	}
}
