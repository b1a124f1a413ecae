// Part of the camera stand-ins (Ipcameral, LogicWiFi), not of the vendor library: the thread that
// sends a new solid-colour frame about ten times a second, the colour changing each second.
package com.zenvevan.ffcamlib;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class StandInFrames extends Thread {

	private static final int[] COLOURS = { Color.BLUE, Color.GREEN, Color.RED };

	protected abstract void send(Bitmap frame);

	@Override
	public void run() {
		for (int i = 0; !isInterrupted(); i++) {
			Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
			frame.eraseColor(COLOURS[i / 10 % COLOURS.length]);
			send(frame);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops the frames and waits for the thread to end. */
	public void end() {
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
