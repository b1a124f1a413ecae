package com.renberio.symafpv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zenvevan.ffcamlib.Ipcameral;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric; the stand-in cameras stop playing and recording after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@After
	public void stopCameras() {
		Ipcameral.SetLogicPrivilege(1, null);
		LogicWiFi.getInstance().StopPlay();
		LogicWiFi.getInstance().StopRecord();
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idleFor(20);
		}
	}

	protected static void idleFor(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Past a frame too, so that laid-out views report their scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The names in a folder that end with the suffix, sorted. */
	protected static String[] names(String folder, String suffix) {
		String[] names = new File(folder).list((dir, name) -> name.endsWith(suffix));
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		return names;
	}

	/** Writes a small JPEG at path, modified at the given time. */
	protected static File jpeg(String path, long modified) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		file.setLastModified(modified);
		return file;
	}
}
