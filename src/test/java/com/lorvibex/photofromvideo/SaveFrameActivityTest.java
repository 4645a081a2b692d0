/*
 * Checks SaveFrameActivity: the preview path from a tapped main-row frame, the PNG that Save
 * writes, and its two failure toasts. saveFrame builds the activity from an intent, taps Save and
 * settles the looper, so each test reads results only after the save work has run.
 */
package com.lorvibex.photofromvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvibex.photofromvideo.beans.AppConstant;
import com.lorvibex.photofromvideo.util.UtilUIEffectMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveFrameActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		VideoHost.useStorage();
	}

	private static SaveFrameActivity saveFrame(Intent intent) {
		// setup runs create, start and resume, so the Save button exists before the click.
		SaveFrameActivity activity = Robolectric.buildActivity(SaveFrameActivity.class, intent)
				.setup().get();
		activity.findViewById(R.id.button_save).performClick();
		VideoHost.settle(activity);
		return activity;
	}

	@Test
	public void previewThenSaveWritesTheTurnedFrameAsPng() throws Exception {
		PlayVideoActivity play = VideoHost.pickVideo(
				VideoHost.makeClip(folder.newFile("clip.mp4"), 5, 90));
		ImageView frame = UtilUIEffectMenu.mainFramesList.get(2);
		String path = (String) frame.getTag();
		// Thumbnails are turned like the video too.
		Bitmap thumbnail = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		assertTrue(thumbnail.getHeight() > thumbnail.getWidth());

		LinearLayout popup = (LinearLayout) PlayVideoActivityTest.tap(frame).getContentView();
		// The popup shows the frame turned like the video: 320x240 becomes 240x320.
		ImageView picture = (ImageView) ((LinearLayout) popup
				.findViewById(R.id.quick_action_items)).getChildAt(0);
		// 320 is the frame's width turned into height by the quarter turn, which shows the popup
		// picture is rotated.
		assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
		popup.findViewById(R.id.button_preview).performClick();

		assertFalse("the border goes with the popup", frame.getBackground() instanceof BitmapDrawable);
		Intent preview = shadowOf(play).getNextStartedActivity();
		assertEquals(SaveFrameActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(path, preview.getData().getPath());
		// The rotation travels as the "angle" extra; the default here is 0, so reading 90 proves
		// the extra was passed.
		assertEquals(90, preview.getIntExtra("angle", 0));

		saveFrame(preview);

		File[] saved = new File(AppConstant.OUTPUT).listFiles();
		assertEquals(1, saved.length);
		// Exactly one file must land in the output folder, named with digits only plus .png.
		assertTrue(saved[0].getName().matches("\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(png);
		// 240x320 is the 320x240 frame turned by 90 degrees.
		assertEquals(240, png.getWidth());
		assertEquals(320, png.getHeight());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.saving), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveOnAFileThatIsNoImageShowsUnableToSave() throws Exception {
		File text = folder.newFile("image0001.png");
		Files.writeString(text.toPath(), "not an image");

		// Uri.parse on a plain path gives a Uri whose path is the file path, the same shape the
		// preview intent carries.
		saveFrame(new Intent().setData(Uri.parse(text.getPath())));

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_save), ShadowToast.getTextOfLatestToast());
		// A failed decode must leave the output folder uncreated.
		assertFalse(new File(AppConstant.OUTPUT).exists());
	}

	@Test
	public void aSaveThatCannotBeWrittenShowsUnableToSave() throws Exception {
		File image = folder.newFile("image0001.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A valid 4x4 PNG, so decoding succeeds and only the write can fail.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A plain file stands where the output folder's parent goes, so the folder can't be made.
		File parent = new File(AppConstant.OUTPUT).getParentFile();
		parent.getParentFile().mkdirs();
		parent.createNewFile();

		saveFrame(new Intent().setData(Uri.parse(image.getPath())));

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_save), ShadowToast.getTextOfLatestToast());
	}
}
