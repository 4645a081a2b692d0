package com.lorvibex.photofromvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvibex.photofromvideo.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * What a phone gives the app and Robolectric leaves out, for the host example and the tests: one
 * external storage root, the picked video's duration and rotation (read with ffprobe) for the
 * media player and metadata retriever, and waiting until the screen settles.
 */
public final class VideoHost {

	public static final File STORAGE = new File("target/storage").getAbsoluteFile();

	private VideoHost() {
	}

	/**
	 * Empties the storage root and makes it both the external storage and its public folders.
	 * Robolectric makes a new app for each test but keeps the image loader, a static singleton, as
	 * the first app set it up, so the loader is set up again for this test's app.
	 */
	public static void useStorage() {
		STORAGE.mkdirs();
		FileUtils.deleteFileInDirectory(STORAGE.getPath());
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
		ImageLoader.getInstance().destroy();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Makes a test clip with ffmpeg: testsrc at 320x240, turned by rotation degrees if not 0. */
	public static File makeClip(File file, int seconds, int rotation) throws Exception {
		run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=duration=" + seconds + ":size=320x240:rate=25", "-pix_fmt", "yuv420p",
				file.getPath() + ".tmp.mp4");
		// ffmpeg keeps a rotation tag on a stream copy only; its degrees run counterclockwise.
		run("ffmpeg", "-loglevel", "error", "-y", "-i", file.getPath() + ".tmp.mp4", "-c", "copy",
				"-metadata:s:v:0", "rotate=" + (360 - rotation) % 360, file.getPath());
		new File(file.getPath() + ".tmp.mp4").delete();
		return file;
	}

	public static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException(String.join(" ", command) + ": " + out);
		}
		return out;
	}

	/**
	 * Tells the media shadows what ffprobe reads of the video at uri: its duration and clockwise
	 * rotation, or for a file that ffprobe can't read, the error that a phone gives.
	 */
	public static void reportVideo(Context context, Uri uri, File video) {
		String path = video.getAbsolutePath();
		int duration = -1;
		int rotation = 0;
		try {
			String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
					"format=duration:stream_side_data=rotation", "-of", "default=nw=1", path);
			for (String line : probe.split("\n")) {
				if (line.startsWith("duration=")) {
					duration = (int) Math.round(Double.parseDouble(line.substring(9)) * 1000);
				} else if (line.startsWith("rotation=")) {
					rotation = ((-Integer.parseInt(line.substring(9).trim())) % 360 + 360) % 360;
				}
			}
		} catch (Exception e) {
			// ffprobe can't read it: the duration stays unknown.
		}
		if (duration < 0) {
			ShadowMediaPlayer.addException(DataSource.toDataSource(context, uri),
					new IOException("unreadable video"));
			ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path),
					new IllegalArgumentException("unreadable video"));
			return;
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		ShadowMediaMetadataRetriever.addMetadata(path,
				MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
		ShadowMediaMetadataRetriever.addMetadata(path,
				MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
	}

	/** As startVideo, and returns the PlayVideoActivity with its screen settled. */
	public static PlayVideoActivity pickVideo(File video) {
		PlayVideoActivity activity = startVideo(video).get();
		settle(activity);
		return activity;
	}

	/**
	 * Starts the app at its launcher, taps its button and answers the video picker with the file,
	 * as a phone would; returns the PlayVideoActivity that it starts, just created.
	 */
	public static ActivityController<PlayVideoActivity> startVideo(File video) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_pick_video).performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		if (!Intent.ACTION_GET_CONTENT.equals(picker.getAction())
				|| !"video/*".equals(picker.getType())) {
			throw new IllegalStateException("not a video picker: " + picker);
		}
		Uri uri = Uri.fromFile(video.getAbsoluteFile());
		reportVideo(main, uri, video);
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		Intent play = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
	}

	/**
	 * Runs the main looper until no dialog shows and no thumbnail is still loading, or the
	 * activity closes; ffmpeg and the listings run on their own threads meanwhile.
	 */
	public static void settle(Activity activity) {
		long end = System.currentTimeMillis() + 60000;
		do {
			// Moving the clock on also runs the frames that lay out and draw the screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (activity.isFinishing() || ((dialog == null || !dialog.isShowing())
					&& !loading(activity.getWindow().getDecorView()))) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new IllegalStateException("the screen did not settle");
	}

	private static boolean loading(View view) {
		if (view instanceof ImageView) {
			return ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (loading(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
