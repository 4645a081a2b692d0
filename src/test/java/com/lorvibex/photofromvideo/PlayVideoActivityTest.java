/*
 * Drives PlayVideoActivity through VideoHost on clips made with ffmpeg. It checks the three frame
 * rows through the static lists in UtilUIEffectMenu, the popup that tapping a frame opens, and the
 * paths for leaving early and for unreadable files. setUp resets storage and the image loader
 * before each test, and every step that starts ffmpeg is followed by settle.
 */
package com.lorvibex.photofromvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvibex.photofromvideo.beans.AppConstant;
import com.lorvibex.photofromvideo.util.UtilUIEffectMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		VideoHost.useStorage();
	}

	/**
	 * Taps a frame and returns the popup that tap opened. The application shadow keeps only the
	 * latest PopupWindow, so the result belongs to this tap.
	 */
	static PopupWindow tap(ImageView frame) {
		frame.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * A full row holds 20 frames from one folder, with view ids counting up from firstId (100
	 * main, 200 first sub, 300 second sub) and files modified in non-decreasing order. For
	 * example, index 3 of the main row must have id 103.
	 */
	static void assertRow(List<ImageView> row, String folder, int firstId) {
		assertEquals(20, row.size());
		long previous = 0;
		for (int i = 0; i < row.size(); i++) {
			File frame = new File((String) row.get(i).getTag());
			assertEquals(folder, frame.getParent());
			assertEquals(firstId + i, row.get(i).getId());
			assertTrue("frames in the order ffmpeg wrote them", frame.lastModified() >= previous);
			previous = frame.lastModified();
		}
	}

	/**
	 * A marked frame has a BitmapDrawable background; a frame with any other background, or none,
	 * counts as unmarked.
	 */
	private static boolean bordered(View frame) {
		return frame.getBackground() instanceof BitmapDrawable;
	}

	@Test
	public void mainRowShowsAboutTwentyFramesInOrder() throws Exception {
		PlayVideoActivity activity = VideoHost.pickVideo(
				VideoHost.makeClip(folder.newFile("clip.mp4"), 5, 0));

		assertRow(UtilUIEffectMenu.mainFramesList, AppConstant.PATH_MAIN_FRAMES, 100);
		assertEquals(View.VISIBLE,
				activity.findViewById(R.id.linearLayout_main_frames_container).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_thumb).getVisibility());
	}

	@Test
	public void expandFillsTheFirstSubRowThenTheSecond() throws Exception {
		PlayVideoActivity activity = VideoHost.pickVideo(
				VideoHost.makeClip(folder.newFile("clip.mp4"), 5, 0));
		List<ImageView> main = UtilUIEffectMenu.mainFramesList;

		// A main-row frame's popup shows a visible Expand button.
		PopupWindow popup = tap(main.get(9));
		View expand = popup.getContentView().findViewById(R.id.button_expand);
		assertEquals(View.VISIBLE, expand.getVisibility());
		expand.performClick();
		// Expand closes the popup before the sub row is built.
		assertFalse(popup.isShowing());
		VideoHost.settle(activity);

		assertRow(UtilUIEffectMenu.subFramesList1, AppConstant.PATH_SUB_FRAMES, 200);
		assertEquals(View.VISIBLE,
				activity.findViewById(R.id.linearLayout_sub_frames_container1).getVisibility());
		// The chosen frame and the next one stay marked.
		assertTrue(bordered(main.get(9)) && bordered(main.get(10)));
		assertFalse(bordered(main.get(8)) || bordered(main.get(11)));

		tap(UtilUIEffectMenu.subFramesList1.get(4)).getContentView()
				.findViewById(R.id.button_expand).performClick();
		VideoHost.settle(activity);

		assertRow(UtilUIEffectMenu.subFramesList2, AppConstant.PATH_SUB_FRAMES1, 300);
		assertEquals(View.VISIBLE,
				activity.findViewById(R.id.linearLayout_sub_frames_container2).getVisibility());
		assertTrue(bordered(UtilUIEffectMenu.subFramesList1.get(4)));
		// The second sub row is the last: its frames can be previewed, not expanded.
		View last = tap(UtilUIEffectMenu.subFramesList2.get(0)).getContentView();
		assertEquals(View.GONE, last.findViewById(R.id.button_expand).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.button_preview).getVisibility());
	}

	/**
	 * Samples the centre of a 320x240 frame: strong blue with little red marks the blue tail of
	 * the long clip, anything else the red first minute.
	 */
	private static boolean blue(ImageView frame) {
		int pixel = BitmapFactory.decodeFile((String) frame.getTag()).getPixel(160, 120);
		return Color.blue(pixel) > 200 && Color.red(pixel) < 50;
	}

	@Test
	public void aLongVideoIsCoveredWholeAndExpandsPastItsFirstMinute() throws Exception {
		File clip = folder.newFile("long.mp4");
		// Joins 60 s of red and 20 s of blue at 25 fps into one 80-second clip.
		VideoHost.run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				"color=c=red:s=320x240:r=25:d=60", "-f", "lavfi", "-i",
				"color=c=blue:s=320x240:r=25:d=20", "-filter_complex", "concat=n=2",
				"-pix_fmt", "yuv420p", clip.getPath());
		PlayVideoActivity activity = VideoHost.pickVideo(clip);

		// 20 frames over the 80 seconds: red for the first minute, blue after it.
		assertFalse(activity.isFinishing());
		List<ImageView> main = UtilUIEffectMenu.mainFramesList;
		assertRow(main, AppConstant.PATH_MAIN_FRAMES, 100);
		assertTrue(!blue(main.get(0)) && blue(main.get(19)));

		// The last main frame expands to 1:06 - 1:10, and that row's first frame from 1:06 on.
		tap(main.get(19)).getContentView().findViewById(R.id.button_expand).performClick();
		VideoHost.settle(activity);
		assertTrue(blue(UtilUIEffectMenu.subFramesList1.get(0)));
		tap(UtilUIEffectMenu.subFramesList1.get(0)).getContentView()
				.findViewById(R.id.button_expand).performClick();
		VideoHost.settle(activity);
		// The second expand, from a frame past the first minute, still fills a full row of 20.
		assertRow(UtilUIEffectMenu.subFramesList2, AppConstant.PATH_SUB_FRAMES1, 300);
		assertTrue(blue(UtilUIEffectMenu.subFramesList2.get(0)));
	}

	@Test
	public void leavingWhileFfmpegRunsLeavesTheClosedScreenAlone() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background AsyncTask work is queued into the list instead of run, so the screen can be
		// destroyed before ffmpeg starts.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<PlayVideoActivity> screen = VideoHost.startVideo(
				VideoHost.makeClip(folder.newFile("clip.mp4"), 5, 0));
		// The capture dialog opened at start; the test passes only if it is still the latest
		// dialog once the queued work has finished.
		Dialog capturing = ShadowDialog.getLatestDialog();

		screen.pause().stop().destroy();
		// ffmpeg runs now, after the screen has gone.
		background.get(0).run();
		// Idling the main looper runs the completion step that would open a dialog on the screen.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame("no dialog opens on the closed screen", capturing, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFileThatIsNoVideoShowsUnableToLoadAndCloses() throws Exception {
		File text = folder.newFile("text.mp4");
		// No decoder can read this content, so VideoHost.reportVideo registers errors for the
		// media player and the metadata retriever. The activity must then toast unable_to_load and
		// finish.
		Files.writeString(text.toPath(), "not a video");

		PlayVideoActivity activity = VideoHost.pickVideo(text);

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.unable_to_load),
				ShadowToast.getTextOfLatestToast());
	}
}
