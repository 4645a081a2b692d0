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
	 * opened, this returns without copying, and copy errors are only logged.
	 */
	public static void installBinaryFromRaw(Context ctx, int resource, File destination) {
		Resources res = ctx.getResources();
		InputStream is = res.openRawResource(resource);
		OutputStream os = getFileOutputStream(destination);

		if (is == null || os == null) {
			return;
		}

		pipeStreams(is, os);

		try {
			is.close();
			os.close();
			Log.v(TAG, "Install Complete.");
		} catch (IOException e) {
			Log.e(TAG, "Failed to close streams!", e);
		}

		Log.v(TAG, "Changing to exec permission.");
		// The int is appended in decimal, giving "chmod 777 <path>", which chmod reads as octal:
		// read, write and execute for everyone.
		doChmod(destination, 777);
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

	public static void pipeStreams(InputStream is, OutputStream os) {
		byte[] buf = new byte[IO_BUFFER_SIZE];

		try {
			int len;
			// The loop ends at end of stream (-1), and also on a zero-length read.
			while ((len = is.read(buf)) > 0)
				os.write(buf, 0, len);
		} catch (IOException ie) {
			Log.e(TAG, "Error writing stream.", ie);
		}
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
		// The value is a degree string such as "90". When it is absent, rotation is taken as 0.
		return rotationString == null ? 0 : Integer.valueOf(rotationString);
	}

}
