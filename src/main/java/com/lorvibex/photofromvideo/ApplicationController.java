package com.lorvibex.photofromvideo;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.lorvibex.photofromvideo.util.VideoUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Sets up the image loader and installs the ffmpeg binary that FFmpegCommandUtil runs.
 */
public class ApplicationController extends Application {

	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// The thumbnail cache gets a folder of its own: PlayVideoActivity clears it after every
		// extraction, and the cache folder itself holds ffmpeg.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this)))
				.build());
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
