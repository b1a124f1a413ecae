/*
 * Resolves the launcher Intent through the package manager and builds that activity through
 * resume. It then prints the content tree depth first with ids, texts and bounds, and saves a PNG
 * of the decor view. list recurses into every ViewGroup child, indenting two more spaces for each
 * level. The screenshot takes the decor view's laid-out size, which follows the landscape
 * qualifiers set on the class.
 */
package com.renberio.symafpv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (README): launches the manifest's launcher activity as a phone's home screen
 * would, lists the views it shows and draws the screen to target/start-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone held sideways, as the manifest asks.
@Config(qualifiers = "w731dp-h411dp-land-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws a ClassCastException if the launcher class is not an Activity, instead
		// of building the wrong type.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Launched " + screen.getName() + ", titled \"" + activity.getTitle() + "\":");
		list(activity.findViewById(android.R.id.content), "  ");
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory; if target does not exist,
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void list(View view, String indent) {
		// A view with View.NO_ID has no resource entry name, and looking one up would throw, so
		// such views are printed without an id.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " at " + view.getLeft() + ","
				+ view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
