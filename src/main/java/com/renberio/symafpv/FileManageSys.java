package com.renberio.symafpv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenvevan.ffcamlib.MediaScannerNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Folders and file names of the captured photos and videos under external storage.
 */
public class FileManageSys {

	/** Names each capture by its time, from the year to the second. */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	private static String get_path(String folder) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "WifiCamera" + File.separator + folder + File.separator;
	}

	public static String get_snapshot_path() {
		return get_path("Photo");
	}

	public static String get_record_path() {
		return get_path("Video");
	}

	// Saves the frame as <time>.jpg in the photo folder
	public static void savePicture(Context context, Bitmap bitmap) {
		write_bitmap(get_snapshot_path(), context, bitmap, y_sformat.format(new Date()) + ".jpg");
	}

	// Writes the bitmap as a JPEG to path + name and lets the media scanner pick it up
	public static void write_bitmap(String path, Context context, Bitmap bitmap, String name) {
		new File(path).mkdirs();
		File file = new File(path + name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		new MediaScannerNotifier(context, file.getAbsolutePath());
	}
}
