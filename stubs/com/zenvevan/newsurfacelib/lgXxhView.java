// Stand-in for the video surface of the Wi-Fi camera library (com.zenvevan.newsurfacelib.lgXxhView):
// it decodes each JPEG frame and draws it scaled to the view.
package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zenvevan.lgwifilib.LogicWiFi;

public class lgXxhView extends SurfaceView {

	public lgXxhView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void doFrame(LogicWiFi.lgFrameInFo info, byte[] frame) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
		if (bitmap == null) {
			return;
		}
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			getHolder().unlockCanvasAndPost(canvas);
		}
		bitmap.recycle();
	}
}
