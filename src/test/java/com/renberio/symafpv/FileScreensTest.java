/*
 * Robolectric tests of the file screens. They cover FilesActivity's routing, the photo and video
 * grids that PhotoActivity and VideoActivity fill from the folders FileManageSys names, selection
 * and deletion, the full-screen picture viewer, video playback and sharing. Tests that need files
 * write them first and then open a screen with opened, which waits until the grid lists the
 * expected count. Cells are tapped through tap, so the click handlers get a real cell view.
 * Started activities are only recorded, so a test that follows a tap builds the next screen itself
 * from the captured Intent.
 */
package com.renberio.symafpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class FileScreensTest extends AppTestBase {

	/**
	 * These read the paths when the test object is built, so they match the folders the screens
	 * scan.
	 */
	private final String photos = FileManageSys.get_snapshot_path();
	private final String videos = FileManageSys.get_record_path();

	/**
	 * Takes the next Intent the activity asked to start off the recorded queue, so each call
	 * matches one click.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a grid cell as a person would: the cell's own view goes with the tap. */
	private static View tap(GridView grid, int position) {
		// The cell is built before the click with no view to reuse, so its tag holds a ViewHolder.
		// A check mark can change on it only if the click handler sets it on the view it receives.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
		return cell;
	}

	/**
	 * Clicks a button of the most recent dialog, then idles the looper so the work that button
	 * starts has run before the assertions.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idleFor(0);
	}

	/**
	 * Builds the screen through resume, then waits up to 15 s until the grid's adapter reports
	 * count items. A test can then start from a loaded grid.
	 */
	private <T extends Activity> T opened(Class<T> screen, int count) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		GridView grid = activity.findViewById(R.id.photo_files_grid_view);
		waitFor(() -> grid.getAdapter().getCount() == count);
		return activity;
	}

	@Test
	public void filesButtonsOpenThePhotoAndVideoGrids() {
		// Each click records one Intent, and it is read right after, so the two checks never see
		// each other's Intent.
		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		files.findViewById(R.id.photos).performClick();
		assertEquals(PhotoActivity.class.getName(), started(files).getComponent().getClassName());
		files.findViewById(R.id.videos).performClick();
		assertEquals(VideoActivity.class.getName(), started(files).getComponent().getClassName());
	}

	@Test
	public void emptyFoldersSayThereIsNothing() {
		// No files are written, so each screen should show its empty-folder toast.
		Robolectric.buildActivity(PhotoActivity.class).setup();
		waitFor(() -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(VideoActivity.class).setup();
		waitFor(() -> "No Video".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void photosShowNewestFirstAndSelectedOnesAreDeleted() throws Exception {
		// The modification times are out of name order, and the grid sorts newest first: new.jpg
		// (3000000) is item 0, mid.jpg item 1 and old.jpg (1000000) item 2.
		jpeg(photos + "old.jpg", 1000000);
		jpeg(photos + "new.jpg", 3000000);
		jpeg(photos + "mid.jpg", 2000000);
		PhotoActivity activity = opened(PhotoActivity.class, 3);
		GridView grid = activity.findViewById(R.id.photo_files_grid_view);
		assertEquals(photos + "new.jpg", activity.saImageItems.getItem(0));
		assertEquals(photos + "old.jpg", activity.saImageItems.getItem(2));

		// In select mode with nothing chosen, delete only shows a toast.
		activity.findViewById(R.id.select).performClick();
		activity.findViewById(R.id.delete).performClick();
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
		// Tapping one cell twice toggles its check mark on and then off, so only position 2,
		// old.jpg, is selected when delete runs.
		assertEquals(View.VISIBLE, ((PhotoAdapter.ViewHolder) tap(grid, 1).getTag()).image2.getVisibility());
		assertEquals(View.GONE, ((PhotoAdapter.ViewHolder) tap(grid, 1).getTag()).image2.getVisibility());
		tap(grid, 2);
		activity.findViewById(R.id.delete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(photos + "old.jpg").exists());
		assertEquals(2, activity.saImageItems.getCount());

		// Opened again, each remaining picture is listed once.
		opened(PhotoActivity.class, 2);
		// picList is read through the class, so it lives past the first screen. The extra idle
		// lets any late loading finish, so a picture listed twice would show up in its size.
		idleFor(200);
		assertEquals(2, PhotoAdapter.picList.size());
	}

	@Test
	public void largePhotosAreListedAsThumbnailsSmallerThanTheScreen() throws Exception {
		// A 2000x1500 picture, whose listed thumbnail must come out shorter than
		// MainActivity.height.
		Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		new File(photos).mkdirs();
		try (FileOutputStream out = new FileOutputStream(photos + "big.jpg")) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoActivity activity = opened(PhotoActivity.class, 1);
		assertTrue(activity.saImageItems.getItemL(0).getBitmap().getHeight() < MainActivity.height);
	}

	@Test
	public void viewerDeletesTheShownPictureAndClosesAfterTheLast() throws Exception {
		// b.jpg is newer, so it sits at position 0, and tapping position 1 opens a.jpg in the
		// viewer.
		jpeg(photos + "a.jpg", 1000000);
		jpeg(photos + "b.jpg", 2000000);
		PhotoActivity photoActivity = opened(PhotoActivity.class, 2);
		tap((GridView) photoActivity.findViewById(R.id.photo_files_grid_view), 1);
		Intent intent = started(photoActivity);
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());

		// The viewer is built from the captured Intent, so it gets whatever extras PhotoActivity
		// set for the tapped picture.
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		viewer.findViewById(R.id.hackdelete).performClick();
		assertEquals("Are you sure to delete this picture?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The delete dialog acts on its negative button. a.jpg is removed and the viewer stays
		// open on b.jpg.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(new File(photos + "a.jpg").exists());
		assertTrue(new File(photos + "b.jpg").exists());
		assertFalse(viewer.isFinishing());

		// Deleting the only picture left finishes the viewer.
		viewer.findViewById(R.id.hackdelete).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(new File(photos + "b.jpg").exists());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void videosShowWithTheirThumbnailsPlayAndAreDeletedWithThem() throws Exception {
		// a.mp4 has a same-named a.jpg and b.mov has none. b is newer, so it is item 0 with a null
		// bitmap, and a is item 1 with a bitmap.
		new File(videos).mkdirs();
		File a = new File(videos + "a.mp4");
		a.createNewFile();
		a.setLastModified(1000000);
		jpeg(videos + "a.jpg", 1000000);
		File b = new File(videos + "b.mov");
		b.createNewFile();
		b.setLastModified(2000000);
		VideoActivity activity = opened(VideoActivity.class, 2);
		GridView grid = activity.findViewById(R.id.photo_files_grid_view);
		assertEquals(b.getAbsolutePath(), activity.saImageItems.getItem(0));
		assertNull(activity.saImageItems.getItemL(0).getBitmap());
		assertNotNull(activity.saImageItems.getItemL(1).getBitmap());

		// Outside select mode a tap plays the video: MyVideoPlayer gets the file under the extra
		// "video path" and turns it into a file URI.
		tap(grid, 1);
		Intent play = started(activity);
		assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(a.getAbsolutePath(), play.getStringExtra("video path"));
		MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, play).setup().get();
		VideoView view = player.findViewById(R.id.introduce_view);
		assertEquals(Uri.fromFile(a).toString(), shadowOf(view).getVideoURIString());

		// In select mode the same tap selects instead. Deleting removes the video and its JPEG but
		// leaves b.mov.
		activity.findViewById(R.id.select).performClick();
		tap(grid, 1);
		activity.findViewById(R.id.delete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertFalse(new File(videos + "a.jpg").exists());
		assertTrue(b.exists());
		assertEquals(1, activity.saImageItems.getCount());
	}

	@Test
	public void shareOffersPicturesAndVideosByTypeAndMissingFilesAsTextOnly() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File picture = jpeg(photos + "p.jpg", 1000000);
		File video = new File(videos + "v.mp4");
		video.getParentFile().mkdirs();
		video.createNewFile();
		// Each case pairs a path with the MIME type expected on the inner send Intent. A path with
		// no file behind it expects no type and no EXTRA_STREAM.
		String[][] cases = { { picture.getPath(), "image/*" }, { video.getPath(), "video/*" },
				{ photos + "gone.jpg", null } };
		for (String[] c : cases) {
			ImagePagerActivity.shareMsg(context, "Share", "subject", "text", c[0]);
			// shareMsg starts a chooser, and the application's shadow records it. The send Intent
			// travels inside the chooser as EXTRA_INTENT.
			Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(c[1], send.getType());
			assertEquals(c[1] == null ? null : Uri.fromFile(new File(c[0])), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
}
