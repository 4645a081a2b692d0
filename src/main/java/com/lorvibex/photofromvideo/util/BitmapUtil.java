package com.lorvibex.photofromvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

public class BitmapUtil {

	/**
	 * Decodes the image file at path, sampled down by powers of two while it stays at least
	 * reqWidth x reqHeight, then turned by angle degrees. Returns null when the file can't be
	 * decoded.
	 */
	public static Bitmap getBitmapFromUri(Context context, int reqWidth, int reqHeight,
			boolean fromFile, Uri uri, String path, int angle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : rotate(bitmap, angle);
	}

	/** Turns the bitmap clockwise by angle degrees; 0 returns it as it is. */
	public static Bitmap rotate(Bitmap bitmap, int angle) {
		if (angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}
}
