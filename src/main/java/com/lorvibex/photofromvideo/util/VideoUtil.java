package com.lorvibex.photofromvideo.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUtil {

	private static final String TAG = "KM";
	private static final int IO_BUFFER_SIZE = 1024;

	/**
	 * Copies a raw resource to destination and then makes it executable. If the file cannot be
	 * opened or the copy fails, this returns without making it executable; errors are only logged.
	 */
	public static void installBinaryFromRaw(Context ctx, int resource, File destination) {
		Resources res = ctx.getResources();
		InputStream is = res.openRawResource(resource);
		OutputStream os = getFileOutputStream(destination);

		if (is == null || os == null) {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				Log.e(TAG, "Failed to close streams!", e);
			}
			return;
		}

		boolean copied = pipeStreams(is, os);

		try {
			is.close();
			os.close();
			Log.v(TAG, "Install Complete.");
		} catch (IOException e) {
			Log.e(TAG, "Failed to close streams!", e);
		}
		if (!copied) {
			return;
		}

		Log.v(TAG, "Changing to exec permission.");
		// The int is appended in decimal, giving "chmod 700 <path>", which chmod reads as octal:
		// read, write and execute for the app's own user only.
		doChmod(destination, 700);
		Log.v(TAG, "Permission changed..");
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened.
	 */
	public static OutputStream getFileOutputStream(File destination) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(destination);
		} catch (FileNotFoundException fe) {
			Log.e(TAG, "File not found attempting to stream file.", fe);
		}
		return fos;
	}

	/** Returns false when reading or writing fails part way. */
	public static boolean pipeStreams(InputStream is, OutputStream os) {
		byte[] buf = new byte[IO_BUFFER_SIZE];

		try {
			int len;
			// The loop ends at end of stream (-1), and also on a zero-length read.
			while ((len = is.read(buf)) > 0)
				os.write(buf, 0, len);
		} catch (IOException ie) {
			Log.e(TAG, "Error writing stream.", ie);
			return false;
		}
		return true;
	}

	public static void doChmod(File file, int mode) {
		StringBuilder cmd = new StringBuilder();
		cmd.append("chmod").append(' ');
		cmd.append(mode).append(' ');
		cmd.append(file.getAbsolutePath());

		try {
			Runtime.getRuntime().exec(cmd.toString());
		} catch (IOException e) {
			Log.e(TAG, "Error performing chmod", e);
		}
	}

	public static int getVideoRotation(String videoUrl) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoUrl);
		String rotationString = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		try {
			retriever.release();
		} catch (IOException e) {
			Log.e(TAG, "Failed to release the retriever", e);
		}
		// The value is a degree string such as "90". When it is absent, rotation is taken as 0.
		return rotationString == null ? 0 : Integer.valueOf(rotationString);
	}

}
