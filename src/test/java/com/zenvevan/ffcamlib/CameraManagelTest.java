/*
 * Checks how CameraManagel draws decoded frames and passes stream data on, using views whose
 * drawing lands in a readable bitmap. Each test wires a listener and views into a fresh manager,
 * feeds one 20×20 frame (red top rows, blue bottom rows) and reads pixels back once the surface is
 * posted. The receiver list is static and shared by every test, so it is emptied after each one.
 */
package com.zenvevan.ffcamlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renberio.symafpv.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Native graphics, so that drawn pixels can be read back.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraManagelTest extends AppTestBase {

	/** A laid-out view whose surface is a bitmap, so that what CameraManagel draws can be read. */
	static class BitmapSurfaceView extends SurfaceView {
		final Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		final CountDownLatch posted = new CountDownLatch(1);
		/**
		 * lockCanvas hands out a canvas over the drawn bitmap, unlockCanvasAndPost releases the
		 * latch, and any other holder call answers null.
		 */
		private final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
				SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						return new Canvas(drawn);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						posted.countDown();
					}
					return null;
				});

		BitmapSurfaceView(Context context) {
			super(context);
			// Gives the view a 20×20 size, the same as the bitmap, so drawing code sees non-zero
			// bounds.
			layout(0, 0, 20, 20);
		}

		@Override
		public SurfaceHolder getHolder() {
			return holder;
		}

		int pixelAfterDraw(int x, int y) throws InterruptedException {
			// The latch counts one post only, so just the first read waits up to five seconds;
			// later reads on the same view return at once with whatever is drawn by then.
			assertTrue(posted.await(5, TimeUnit.SECONDS));
			return drawn.getPixel(x, y);
		}
	}

	private final CameraManagel manager = new CameraManagel();
	private final Context context = RuntimeEnvironment.getApplication();

	private CameraManagel.new_live_ui_listerner listener = new CameraManagel.new_live_ui_listerner() {
		public void on_connect(int status) {
		}

		public void on_record(int error) {
		}

		public void on_video(int flag) {
		}
	};

	/** The top half red, the bottom half blue. */
	private static Bitmap frame() {
		Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// Rows 0–9 become red and rows 10–19 stay blue, so (10, 2) lies in red and (10, 17) in
		// blue.
		new Canvas(frame).drawRect(0, 0, 20, 10, red);
		return frame;
	}

	@After
	public void clearReceivers() {
		CameraManagel.mList.clear();
	}

	@Test
	public void turnDisplayDrawsFramesTurnedHalfARound() throws Exception {
		BitmapSurfaceView view = new BitmapSurfaceView(context);
		manager.set_live_listener(listener);
		manager.set_video_view(view);
		manager.turnDisplay();
		manager.video_data(frame());
		// Row 2 of an unturned frame is red; with the frame turned it shows the lower half, for
		// example row 17, which is blue.
		assertEquals(Color.BLUE, view.pixelAfterDraw(10, 2));
	}

	@Test
	public void threeDimensionalViewDrawsEachFrameIntoBothViews() throws Exception {
		BitmapSurfaceView left = new BitmapSurfaceView(context);
		BitmapSurfaceView right = new BitmapSurfaceView(context);
		manager.set_live_listener(listener);
		manager.set_3dview(left, right);
		manager.set3dDisplay(true);
		manager.video_data(frame());
		assertEquals(Color.RED, left.pixelAfterDraw(10, 2));
		assertEquals(Color.RED, right.pixelAfterDraw(10, 2));
		// This read does not wait again, because the right view's latch was already released by
		// the previous assertion.
		assertEquals(Color.BLUE, right.pixelAfterDraw(10, 17));
	}

	@Test
	public void vodDataStreamFeedsEveryReceiverInOrder() {
		List<String> calls = new ArrayList<String>();
		for (String name : new String[] { "first", "second" }) {
			CameraManagel.mList.add(new OnVideoDataRecv() {
				public void dataRecv(int dtype, int frame_len, int frametype, byte[] audiobuf, int istype) {
				}

				public void VodData(int status, int nalu_type, byte[] date) {
					// Records the receiver's name with status, NAL type and byte length, so the
					// order and the arguments can be checked together.
					calls.add(name + ":" + status + ":" + nalu_type + ":" + date.length);
				}
			});
		}
		manager.vodDataStream(1, 3, new byte[3]);
		// The expected order is the order in which the receivers were added to the list.
		assertArrayEquals(new String[] { "first:1:3:3", "second:1:3:3" }, calls.toArray());
	}
}
