/*
 * Runs the whole app under Robolectric on one video. VideoHost resets storage and walks the picker
 * through to PlayVideoActivity. The run then reports any toast, stops if the screen closed, prints
 * the frame paths of the three rows, and draws the window's decor view into target/screen.png.
 */
package com.lorvibex.photofromvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.lorvibex.photofromvideo.util.UtilUIEffectMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric, on the video named by -Dvideo, prints each
 * row's frame files and saves the screen as target/screen.png. Not a test; README shows the
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

	@Test
	public void run() throws Exception {
		VideoHost.useStorage();
		PlayVideoActivity activity = VideoHost.pickVideo(new File(System.getProperty("video")));
		// A toast is only reported here. A video that fails to load also finishes the activity, as
		// PlayVideoActivityTest shows, and the next check catches that.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("message: " + ShadowToast.getTextOfLatestToast());
		}
		if (activity.isFinishing()) {
			System.out.println("the screen closed");
			return;
		}
		print("main row", UtilUIEffectMenu.mainFramesList);
		print("first sub row", UtilUIEffectMenu.subFramesList1);
		print("second sub row", UtilUIEffectMenu.subFramesList2);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; settle inside pickVideo has already run
		// the frames that lay out the screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void print(String row, List<ImageView> frames) {
		System.out.println(row + ": " + frames.size() + " frames");
		for (ImageView frame : frames) {
			// Each frame's tag holds its file path, the same value the tests read.
			System.out.println("  " + frame.getTag());
		}
	}
}
