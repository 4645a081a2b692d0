package com.lorvibex.photofromvideo;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.lorvibex.photofromvideo.util.VideoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up the image loader and installs the ffmpeg binary that FFmpegCommandUtil runs.
 */
public class ApplicationController extends Application {

	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		VideoUtil.installBinaryFromRaw(this, R.raw.ffmpeg, new File(getCacheDir(), "ffmpeg"));
	}

	/** The app's one analytics tracker. */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
