/*
 * Runs commands built by FFmpegCommandUtil through FFmpegAsyncTask inside a Robolectric
 * MainActivity and checks the files they write. The run helper wires one listener per task into
 * the shared completed list and errors counter, so results from every command pile up across
 * calls. After executing each task it hands the activity to VideoHost.settle before the next
 * command starts. The single test builds two clips and a concat list under external storage, runs
 * concat, twin, mirror and frame-grab commands, probes the concat length, and then checks the
 * order of completions and the error count.
 */
package com.lorvibex.photofromvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.lorvibex.photofromvideo.MainActivity;
import com.lorvibex.photofromvideo.VideoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFmpegCommandUtilTest {

	/**
	 * Output paths in the order onFFmpegCompleted reported them; the final assertEquals depends on
	 * this order.
	 */
	private final List<String> completed = new ArrayList<String>();
	/**
	 * Counts onError calls over every run in the test.
	 */
	private int errors;

	/**
	 * The output given here goes to setFilePath, and the test expects it back unchanged as the
	 * completion argument; for the frame grab it is the frames directory, not the image pattern.
	 */
	private void run(Activity activity, String[] command, String output) {
		FFmpegAsyncTask task = new FFmpegAsyncTask(activity, 3000,
				new FFmpegAsyncTask.OnFFmpegCompleteListener() {
					@Override
					public void onFFmpegCompleted(String filePath) {
						completed.add(filePath);
					}

					@Override
					public void onError() {
						errors++;
					}
				});
		task.setCommandStrings(command);
		task.setFilePath(output);
		task.execute("sh");
		VideoHost.settle(activity);
	}

	@Test
	public void eachBuilderWritesItsOutputThroughTheTask() throws Exception {
		VideoHost.useStorage();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File ff = new File(Environment.getExternalStorageDirectory(), "FF");
		ff.mkdirs();
		VideoHost.makeClip(new File(ff, "five.mp4"), 5, 0);
		VideoHost.makeClip(new File(ff, "one.mp4"), 1, 0);
		// Relative names in an ffmpeg concat list resolve against the list file's own directory,
		// so both clips must sit in FF beside it.
		Files.writeString(new File(ff, "list.txt").toPath(),
				"file 'five.mp4'\nfile 'one.mp4'\n");
		FFmpegCommandUtil util = new FFmpegCommandUtil(activity);
		File out = new File(ff, "out");
		out.mkdirs();

		run(activity, util.concatFiles(ff + "/list.txt", null, null, out + "/concat.mp4"), out + "/concat.mp4");
		run(activity, util.twinCamera(ff + "/five.mp4", out + "/twin.mp4"), out + "/twin.mp4");
		run(activity, util.Mirrror(ff + "/one.mp4", out + "/mirror.mp4"), out + "/mirror.mp4");
		for (String name : new String[] { "concat.mp4", "twin.mp4", "mirror.mp4" }) {
			assertTrue(name, new File(out, name).length() > 0);
		}
		// Joining the 5-second and 1-second clips gives about 6 seconds, which ffprobe prints as a
		// bare number such as 6.000000, so the check is on the prefix "6.".
		assertTrue(VideoHost.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", out + "/concat.mp4").startsWith("6."));

		File frames = new File(out, "frames");
		frames.mkdirs();
		run(activity, util.grabImageFrames(ff + "/five.mp4", frames + "/image%3d.png"),
				frames.getPath());
		// The first 3 of its 5 seconds at 4 frames a second, short of the 20-frame cap.
		int count = frames.list().length;
		assertTrue(count + " frames", count >= 12 && count < 20);

		// ffmpeg fails on a missing video: the listener hears of it as an error.
		run(activity, util.grabImageFrames(ff + "/missing.mp4", frames + "/image%3d.png"),
				frames.getPath());
		// The failed run adds nothing here, so the list holds exactly the four successful outputs
		// in run order.
		assertEquals(Arrays.asList(out + "/concat.mp4", out + "/twin.mp4", out + "/mirror.mp4",
				frames.getPath()), completed);
		assertEquals(1, errors);
	}
}
