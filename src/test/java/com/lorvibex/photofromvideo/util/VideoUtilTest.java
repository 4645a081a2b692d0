/*
 * Checks two VideoUtil helpers under Robolectric: installBinaryFromRaw copies the raw ffmpeg
 * resource into a file and makes it executable, and getVideoRotation reads a clip's rotation back.
 * Each clip comes from VideoHost.makeClip and is passed to VideoHost.reportVideo before its
 * rotation is read.
 */
package com.lorvibex.photofromvideo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.lorvibex.photofromvideo.R;
import com.lorvibex.photofromvideo.VideoHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void installBinaryFromRawLeavesAnExecutableCopy() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File binary = new File(folder.getRoot(), "ffmpeg");

		VideoUtil.installBinaryFromRaw(context, R.raw.ffmpeg, binary);

		// The installed file must match the resource byte for byte.
		assertArrayEquals(context.getResources().openRawResource(R.raw.ffmpeg).readAllBytes(),
				Files.readAllBytes(binary.toPath()));
		// chmod runs as its own process, which the install does not wait for.
		for (int i = 0; i < 100 && !binary.canExecute(); i++) {
			Thread.sleep(50);
		}
		// The polling loop allows at most 100 × 50 ms = 5 seconds before this check fails.
		assertTrue(binary.canExecute());
		// Only the app's own user may change what it runs.
		assertFalse(Files.getPosixFilePermissions(binary.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void videoRotationIsTheMetadataDegreesOrZero() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// 90 covers a rotated clip; 0 covers a clip with no rotation set, where the result must be
		// zero.
		for (int rotation : new int[] { 90, 0 }) {
			// Naming each file after its rotation, such as 90.mp4, gives every pass its own file.
			File clip = VideoHost.makeClip(folder.newFile(rotation + ".mp4"), 1, rotation);
			VideoHost.reportVideo(context, Uri.fromFile(clip), clip);
			assertEquals(rotation, VideoUtil.getVideoRotation(clip.getPath()));
		}
	}
}
