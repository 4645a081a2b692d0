/*
 * Plays a video from the launching intent and runs FFmpeg to pull thumbnails from it, first across
 * the whole video and then over short time spans around frames the user expands. Each run reports
 * back through onFFmpegCompleted or onError. The completion handler reads isFirstTime and
 * frameType to pick which folder to list and which row to fill. The listing tasks hand sorted
 * files to UtilUIEffectMenu.loadFrames, whose thumbnails call back onFrameClicked. expandFrames
 * must store frameType, last and mUpdatedFrameRate before it starts a run, because the completion
 * handler and the next deeper expand both read them.
 */
package com.lorvibex.photofromvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.photofromvideo.beans.AppConstant;
import com.lorvibex.photofromvideo.beans.Paste;
import com.lorvibex.photofromvideo.fileutilities.ExtractFileUtils;
import com.lorvibex.photofromvideo.listeners.FrameSelectListener;
import com.lorvibex.photofromvideo.qucikaction.ActionItem;
import com.lorvibex.photofromvideo.qucikaction.QuickAction;
import com.lorvibex.photofromvideo.util.BitmapUtil;
import com.lorvibex.photofromvideo.util.FFmpegAsyncTask;
import com.lorvibex.photofromvideo.util.FFmpegCommandUtil;
import com.lorvibex.photofromvideo.util.FileUtils;
import com.lorvibex.photofromvideo.util.SortComparator;
import com.lorvibex.photofromvideo.util.UtilUIEffectMenu;
import com.lorvibex.photofromvideo.util.Utility;
import com.lorvibex.photofromvideo.util.VideoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the chosen video and extracts frames from it with FFmpeg.
 * The extracted frames are listed in rows of thumbnails. Selecting a frame
 * either opens it in SaveFrameActivity or expands it: the frames around the
 * selected moment are extracted again at a higher frame rate and shown in the
 * next row (main frames, first sub frames, second sub frames).
 */
@SuppressLint("NewApi")
public class PlayVideoActivity extends Activity implements
		FFmpegAsyncTask.OnFFmpegCompleteListener, FrameSelectListener {

	/**
	 * Only the most recently started run is kept here; each expand replaces it, and onDestroy
	 * cancels whichever run it holds then.
	 */
	private FFmpegAsyncTask ffmpegAsyncTask;
	VideoView mVideoView;
	Uri mVideoUri;

	/**
	 * Output file pattern for the current run, rebuilt by createOutputString from isFirstTime and
	 * frameType before each run starts.
	 */
	private String outputVideoPath;
	String videopath;

	/**
	 * Start, in milliseconds, of the range picked at the main-frame level; first-sub-row expands
	 * add their offsets to it so their range lands at the right place in the whole video.
	 */
	private double last;
	/**
	 * framerate is the rate of the whole-video run in frames per second; time_in_sec is the video
	 * length in seconds.
	 */
	private double  framerate, time_in_sec;
	/**
	 * mTotDuration is the length in milliseconds of the last expanded range; mUpdatedFrameRate is
	 * the rate used for the first sub-row run, which a later first-sub-row expand uses to get its
	 * frame spacing.
	 */
	private double mTotDuration, mUpdatedFrameRate;
	private int mDuration;
	private long millis;
	private int rotationAngle;
	/**
	 * Row of the last expand; both createOutputString and onFFmpegCompleted branch on it, so it
	 * must be set before a run starts.
	 */
	private int frameType = AppConstant.MAIN_FRAME;
	/**
	 * Set by onPause and consumed by onResume, so playback restarts after any pause but not on the
	 * first resume.
	 */
	private boolean mIsFromOtherScreen;

	/**
	 * Stays true until the first completed run has been listed; until then createOutputString and
	 * onFFmpegCompleted ignore frameType.
	 */
	private boolean isFirstTime = true;

	/**
	 * Frame number parsed from the file name of the last expanded thumbnail.
	 */
	private int id;

	private LinearLayout mLinearLayoutSubFrames2, mLinearLayoutMainFrames,
			mLinearLayoutSubFrames1;
	private QuickAction mQuickAction;

	Button mButton;
	/**
	 * View ids that keep their border after a popup closes: [0] the expanded main frame, [1] its
	 * right neighbour, [2] the expanded first-sub frame, [3] its neighbour; slots not yet set hold
	 * 0.
	 */
	private int[] mMarkedImageId = new int[4];

	/**
	 * Thumbnail counts per row, used to bound the neighbour lookup in expandFrames.
	 */
	private int mainList = 0, subFrameList1 = 0, subFrameList2 = 0;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private static final String TAG = "KM";

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play_video);

		mImageLoader = ImageLoader.getInstance();
		// Every run writes the same numbered file names again, so cached bitmaps would show frames
		// from an earlier run.
		mImageLoader.clearMemoryCache();

		mLinearLayoutMainFrames = findViewById(R.id.linearLayout_main_frames_container);
		mLinearLayoutSubFrames1 = findViewById(R.id.linearLayout_sub_frames_container1);
		mLinearLayoutSubFrames2 = findViewById(R.id.linearLayout_sub_frames_container2);

		mVideoView = findViewById(R.id.videoView1);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PlayVideoActivity.this,
						getString(R.string.unable_to_load), Toast.LENGTH_SHORT)
						.show();
				finish();
				return false;
			}
		});
		

		// Without intent data mVideoUri stays null, and the duration block below is skipped, so no
		// extraction starts.
		if (getIntent() != null)
			mVideoUri = getIntent().getData();

		// Empties the three folders the listing tasks read, so listings see only files from this
		// screen's runs; subfolders are emptied but kept.
		deleteDirectory(new File(AppConstant.PATH_MAIN_FRAMES));
		deleteDirectory(new File(AppConstant.PATH_SUB_FRAMES));
		deleteDirectory(new File(AppConstant.PATH_SUB_FRAMES1));

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(mVideoUri);
		mVideoView.requestFocus();
		// FFmpeg, MediaMetadataRetriever and the rotation lookup need a file path rather than a
		// content URI; the static Utility.VIDEOPATH lets the expand runs reuse it.
		String videopath = ExtractFileUtils.getDocApiPath(getBaseContext(), mVideoUri);
		Utility.VIDEOPATH = videopath;
		
		mVideoView.setVideoPath(videopath);
		try {
			rotationAngle = VideoUtil.getVideoRotation(videopath);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.unable_to_load), Toast.LENGTH_SHORT).show();
			finish();
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader);

		// Every thumbnail is rotated by the video's rotation angle before it is shown.
		builder.postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				return BitmapUtil.rotate(bitmap, rotationAngle);
			}
		});

		options = builder.build();

		// Video duration
		if (mVideoUri != null) {
			// MediaPlayer.create returns null when the source cannot be prepared; in that case no
			// frames are extracted.
			MediaPlayer mp = MediaPlayer.create(this, mVideoUri);
			if (mp != null) {
				/**Get the duration of the media and convert it sec*/
				millis = mp.getDuration();
				mp.release();
				time_in_sec = millis * 0.001;
				// Aims for about 20 frames over the whole video: a 10 s video gives 2 fps, a 100 s
				// video 0.2 fps.
				framerate = 20 / time_in_sec;
				// isFirstTime is still true here, so createOutputString gives the main-frames
				// pattern; extraction starts at 00:00:00 with the rate computed above.
				FFmpegCommandUtil ffmpegUtil = new FFmpegCommandUtil(this);
				outputVideoPath = createOutputString();
				String[] commandStrings = ffmpegUtil
						.grabImageFramesForDuration(Utility.VIDEOPATH,
								outputVideoPath, "00:00:00",
								String.valueOf(framerate));
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videopath);
				// The metadata duration in milliseconds goes to the task together with the
				// commands.
				mDuration = (Integer
						.parseInt(retriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
				try {
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}

				ffmpegAsyncTask = new FFmpegAsyncTask(this,
						mDuration,this);
				ffmpegAsyncTask.setCommandStrings(commandStrings);
				ffmpegAsyncTask.setFilePath(outputVideoPath);
				// The run happens off the UI thread and ends in onFFmpegCompleted or onError on
				// this activity.
				ffmpegAsyncTask.execute("sh");
			}
		}
		// Sends an analytics screen view, then shows an ad if one is loaded.
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("PlayVideoActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If an ad is ready, Back shows it and closes the screen and the key is consumed;
		// otherwise Back does its default action.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mIsFromOtherScreen is false on the first resume, so playback only restarts after a
		// pause, such as returning from SaveFrameActivity.
		if (mIsFromOtherScreen) {
			/* Preview save frame and returnback to video preview. */
			mIsFromOtherScreen = false;
			mVideoView.start();
		}
	}

	@Override
	public void onError() {
		// ffmpeg failed, so no new frames came. As with an empty main row, the first run closes
		// the screen; after an expand the rows stay as they were.
		Toast.makeText(this, getString(R.string.unable_to_load), Toast.LENGTH_SHORT).show();
		if (isFirstTime) {
			finish();
		}
	}

	@Override
	public void onFFmpegCompleted(String filepath) {
		// The new run reused the file names of earlier runs, so both caches are dropped before the
		// new files are listed.
		mImageLoader.clearDiskCache();
		mImageLoader.clearMemoryCache();
		// The first completion fills the main row. After that, frameType names the row that was
		// expanded: a main-row expand fills the first sub row, and a first-sub-row expand fills
		// the second. A SUB_FRAME2 expand starts no run.
		if (isFirstTime) {
			fetchAndSortMainFrameData();
			isFirstTime = false;
		} else if (frameType == AppConstant.MAIN_FRAME) {
			fetchAndSortFirstSubFrameData();
		} else if (frameType == AppConstant.SUB_FRAME1) {
			mImageLoader.clearDiskCache();
			mImageLoader.clearMemoryCache();
			fetchAndSortSecondSubFrameData();
		}

		// Playback resumes after each completed run.
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		// A run still going would later fill the views of this closed screen.
		if (ffmpegAsyncTask != null) {
			ffmpegAsyncTask.cancel(true);
		}
		/* Clear the image memory cache. */
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	private String createOutputString() {

		// isFirstTime is tested first, so the first run always writes to myframes whatever
		// frameType holds; each pattern numbers the files frame by frame.
		if (isFirstTime) {
			return FileUtils
					.getExtStoragePicturesFile("myframes", "image%4d.png")
					.getAbsolutePath();
		} else if (frameType == AppConstant.MAIN_FRAME) {
			return FileUtils.getExtStoragePicturesFile("mysubframes",
					"image%4d.png").getAbsolutePath();
		} else if (frameType == AppConstant.SUB_FRAME1) {
			return FileUtils.getExtStoragePicturesFile("mysubframes2",
					"image%4d.png").getAbsolutePath();
		}

		// Reached for SUB_FRAME2, which starts no run and never calls this.
		return null;
	}

	public void onSelectPhoto(View v) {

	}

	public void onGallery(View v) {

	}
	/**
	 * Deletes the files inside the given directory, recursively.
	 */
	void deleteDirectory(File file) {
		if (file.exists()) {
			File[] files = file.listFiles();
			// listFiles returns null for an unreadable folder or a non-folder; nothing is deleted
			// then.
			if (files != null)
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
		}
	}

	// ********* Main Frames ***********//
	private void fetchAndSortMainFrameData() {

		// Lists the main-frame folder off the UI thread behind a spinner that cannot be dismissed.
		new AsyncTask<String, Integer, ArrayList<Paste>>() {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(PlayVideoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			};

			@Override
			protected ArrayList<Paste> doInBackground(String... params) {

				/*** Listing the extracted frame files. */
				ArrayList<Paste> mList = new ArrayList<Paste>();
				File f = new File(AppConstant.PATH_MAIN_FRAMES);
				if (f.exists()) {
					File[] files = f.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							// Each Paste keeps the file's modification time and path for
							// SortComparator and for the thumbnail loader.
							Paste p = new Paste();
							p.setModifiedDate(files[i].lastModified());
							p.setUrl(files[i].getAbsolutePath());
							mList.add(p);
						}
					}
				}
				Collections.sort(mList, new SortComparator());

				return mList;

			}

			@Override
			protected void onPostExecute(final ArrayList<Paste> result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// An empty main row leaves nothing to show or expand, so the screen closes.
				if (result != null && result.size() > 0) {
					mainList = result.size();
					mLinearLayoutMainFrames.setVisibility(View.VISIBLE);
					findViewById(R.id.textview_thumb).setVisibility(
							View.VISIBLE);
					UtilUIEffectMenu.loadFrames(PlayVideoActivity.this,
							mLinearLayoutMainFrames, result,
							PlayVideoActivity.this, mImageLoader, options,
							AppConstant.MAIN_FRAME);
				} else {
					Toast.makeText(PlayVideoActivity.this,
							getString(R.string.unable_to_load),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	// ********* Sub Frames ***********//

	private void fetchAndSortFirstSubFrameData() {

		// Same listing as the main row, but for the first sub folder.
		new AsyncTask<String, Integer, ArrayList<Paste>>() {
			ProgressDialog progressDialog;

			
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(PlayVideoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			};

			
			protected ArrayList<Paste> doInBackground(String... params) {

				/*** Listing the extracted frame files. */
				ArrayList<Paste> mList = new ArrayList<Paste>();
				File f = new File(AppConstant.PATH_SUB_FRAMES);
				if (f.exists()) {
					File[] files = f.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							Paste p = new Paste();
							p.setModifiedDate(files[i].lastModified());
							p.setUrl(files[i].getAbsolutePath());
							mList.add(p);
						}
					}
				}
				Collections.sort(mList, new SortComparator());

				return mList;

			}

			
			protected void onPostExecute(final ArrayList<Paste> result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// An empty result keeps the rows as they were.
				if (result != null && result.size() > 0) {
					subFrameList1 = result.size();
					mLinearLayoutSubFrames1.setVisibility(View.VISIBLE);
					// The second sub row belonged to the earlier first-sub selection, so it is
					// hidden when the first sub row is refilled.
					mLinearLayoutSubFrames2.setVisibility(View.GONE);
					UtilUIEffectMenu.loadFrames(PlayVideoActivity.this,
							mLinearLayoutSubFrames1, result,
							PlayVideoActivity.this, mImageLoader, options,
							AppConstant.SUB_FRAME1);

				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	private void fetchAndSortSecondSubFrameData() {

		// Same listing again for the second sub folder; here the spinner is dismissed only after
		// the row is loaded.
		new AsyncTask<String, Integer, ArrayList<Paste>>() {
			ProgressDialog progressDialog;

			
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(PlayVideoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			};

			
			protected ArrayList<Paste> doInBackground(String... params) {

				/*** Listing the extracted frame files. */
				ArrayList<Paste> mList = new ArrayList<Paste>();
				File f = new File(AppConstant.PATH_SUB_FRAMES1);
				if (f.exists()) {
					File[] files = f.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							Paste p = new Paste();
							p.setModifiedDate(files[i].lastModified());
							p.setUrl(files[i].getAbsolutePath());
							mList.add(p);
						}
					}
				}
				Collections.sort(mList, new SortComparator());

				return mList;

			}

			
			protected void onPostExecute(final ArrayList<Paste> result) {

				if (result != null && result.size() > 0) {
					subFrameList2 = result.size();
					mLinearLayoutSubFrames2.setVisibility(View.VISIBLE);
					UtilUIEffectMenu.loadFrames(PlayVideoActivity.this,
							mLinearLayoutSubFrames2, result,
							PlayVideoActivity.this, mImageLoader, options,
							AppConstant.SUB_FRAME2);
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including leaving for SaveFrameActivity, so the next onResume
		// restarts playback.
		mIsFromOtherScreen = true;
	}

	@Override
	public void onFrameClicked(final ImageView triggerView, final String filePath,
			final int frameType) {

		// Size in pixels of the preview bitmap shown in the popup.
		int requiredWidth = 200, requiredHeight = 200;

		Bitmap bmp = BitmapUtil.getBitmapFromUri(this, requiredWidth,
				requiredHeight, true, Uri.parse(filePath), filePath,
				rotationAngle);

		Drawable d = new BitmapDrawable(getResources(), bmp);

		ActionItem actionItem1 = new ActionItem(d);
		// Borders the tapped thumbnail while its popup is open; the dismiss listener below removes
		// the border again.
		triggerView.setBackgroundResource(R.drawable.border);

		actionItem1.setSticky(true);
		mQuickAction = new QuickAction(this, LinearLayout.VERTICAL);
		mQuickAction.addActionItem(actionItem1);

		// The second sub row is the deepest level, so its popup has no expand button.
		if (frameType == AppConstant.SUB_FRAME2) {
			mQuickAction.setExpandButtonVisibility(View.GONE);
		}

		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onPreviewButtonClicked() {

						mQuickAction.dismiss();
						Intent intent = new Intent(PlayVideoActivity.this,
								SaveFrameActivity.class);
						intent.setData(Uri.parse(filePath));
						// Passes the video rotation along with the frame so SaveFrameActivity
						// receives it.
						intent.putExtra("angle",
								rotationAngle);
						startActivity(intent);
					}

					@Override
					public void onExpandButtonClicked() {
						mQuickAction.dismiss();
						expandFrames(triggerView, filePath, frameType);
					}
				});

		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				triggerView.setBackgroundColor(Color.TRANSPARENT);
				// After the border is cleared, it is restored when the view's id is one of the
				// marked ids, so the chain of expanded frames stays marked. Thumbnails in the
				// second sub row never keep a border.
				if ((mMarkedImageId.length > 0)
						&& (frameType != AppConstant.SUB_FRAME2)) {
					if ((mMarkedImageId[0] == triggerView.getId())) {
						triggerView.setBackgroundResource(R.drawable.border);
					}
					if ((mMarkedImageId[1] == triggerView.getId())) {
						triggerView.setBackgroundResource(R.drawable.border);
					}
					if ((mMarkedImageId[2] == triggerView.getId())) {
						triggerView.setBackgroundResource(R.drawable.border);
					}
					if ((mMarkedImageId[3] == triggerView.getId())) {
						triggerView.setBackgroundResource(R.drawable.border);
					}

				}
			}
		});

		mQuickAction.show(triggerView);
	}

	private void expandFrames(ImageView triggerView, String filePath,
			int newFrameType) {
		mImageLoader.clearDiskCache();
		mImageLoader.clearMemoryCache();
		// Must be set before createOutputString and before the run's completion, since both read
		// it.
		frameType = newFrameType;
		if (newFrameType == AppConstant.MAIN_FRAME) {
			mUpdatedFrameRate = framerate;
			// Milliseconds between main frames; with a 10 s video, framerate is 2 and this is 500.
			double frame_duration = 1000 / mUpdatedFrameRate;

			// Frame number taken from the file name (imageNNNN.png)
			int leftindex = filePath.lastIndexOf("/");
			// Skipping "/image" (6 characters) and dropping ".png" leaves the digits; for
			// ".../image0005.png" id is 5.
			leftindex = leftindex + 6;
			int rightindex = filePath.length();
			rightindex = rightindex - 4;
			id = Integer.parseInt(filePath.substring(leftindex, rightindex));

			// Time range around the selected frame, in milliseconds
			double startTime = 0;
			// For id 5 and 500 ms spacing the start is 2*500-250 = 750 ms. For id 1 and 2 the
			// start is 0, and for id 3 it is 83.33 ms (one sixth of the spacing).
			if (id <= 3) {
				if (id == 1) {
					startTime = 0;
				} else {
					startTime = (id - 2) * ((frame_duration / 3) / 2);
				}

			} else {
				startTime = (id - 3) * frame_duration - (frame_duration / 2);
			}
			last = startTime;
			double sec_start = ((startTime / 1000) % 60);
			int minutes_start = (int) (startTime / 60000 % 60);
			int hours_start = (int) (startTime / 3600000);
			// %04f prints six decimals, so 750 ms gives "00:00:0.750000".
			String start = String.format("%02d:%02d:%04f", hours_start,
					minutes_start, sec_start);

			double endTime = 0;
			if (id <= 3) {
				// For ids 1 to 3 the range is one sixth of the spacing, so id 1 ends at
				// round(83.33) = 83; for id 5 the range is 750 to 1250 ms.
				endTime = Math.round(startTime + ((frame_duration / 3) / 2));
			} else {
				endTime = startTime + frame_duration;
			}
			double sec_end = ((endTime / 1000) % 60);
			int minutes_end = (int) (endTime / 60000 % 60);
			int hours_end = (int) (endTime / 3600000);
			String end = String.format("%02d:%02d:%04f", hours_end,
					minutes_end, sec_end);

			mTotDuration = endTime - startTime;

			// Aims for about 20 frames inside the range: 500 ms gives 40 fps, which the
			// first-sub-row expand reads back.
			mUpdatedFrameRate = 20 / ((mTotDuration) * 0.001);
			FFmpegCommandUtil ffmpegUtil = new FFmpegCommandUtil(this);
			outputVideoPath = createOutputString();
			String[] commandStrings = ffmpegUtil
					.grabImageSubFramesForDuration(Utility.VIDEOPATH,
							outputVideoPath, start, end,
							String.valueOf(mUpdatedFrameRate));

			// The task gets the main-frame spacing, truncated to whole milliseconds, rather than
			// the video length.
			ffmpegAsyncTask = new FFmpegAsyncTask(this,
					(int) frame_duration,this);
			ffmpegAsyncTask.setCommandStrings(commandStrings);
			ffmpegAsyncTask.setFilePath(outputVideoPath);
			ffmpegAsyncTask.execute("sh");
			for (int i = 0; i < UtilUIEffectMenu.mainFramesList.size(); i++) {
				UtilUIEffectMenu.mainFramesList.get(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
			mMarkedImageId[0] = triggerView.getId();
			triggerView.setBackgroundResource(R.drawable.border);
			// The next thumbnail's id is treated as the tapped id plus one, and its index in
			// mainFramesList as that id minus MAIN_FRAME_IMAGEVIEW_ID. The bound skips the
			// neighbour when the last thumbnail was tapped.
			int currentImageViewID = triggerView.getId() + 1;
			if (currentImageViewID < (mainList + AppConstant.MAIN_FRAME_IMAGEVIEW_ID)) {
				final ImageView imageView = (UtilUIEffectMenu.mainFramesList
						.get(currentImageViewID - AppConstant.MAIN_FRAME_IMAGEVIEW_ID));
				imageView.setBackgroundResource(R.drawable.border);
				mMarkedImageId[1] = imageView.getId();

			}
		} else if (newFrameType == AppConstant.SUB_FRAME1) {
			// Spacing in milliseconds of the first sub row; with 40 fps this is 25.
			double frame_duration = 1000 / mUpdatedFrameRate;

			// Frame number taken from the file name (imageNNNN.png)
			int leftindex = filePath.lastIndexOf("/");
			leftindex = leftindex + 6;
			int rightindex = filePath.length();
			rightindex = rightindex - 4;
			id = Integer.parseInt(filePath.substring(leftindex, rightindex));

			// Time range around the selected frame, offset by the previous range start
			double startTime = 0;
			// Offsets are added to last and last itself is not changed, so every first-sub-row
			// expand is placed relative to the main-frame range. For id 5 and a last of 750, the
			// start is 750+2*25-12.5 = 787.5 ms.
			if (id <= 3) {
				if (id == 1) {
					startTime = last;
				} else {
					// Here the offset uses id itself: for id 2 and 25 ms spacing it is 8.33 ms.
					startTime = last + id * ((frame_duration / 3) / 2);
				}

			} else {
				startTime = last + (id - 3) * frame_duration - (frame_duration / 2);
			}
			double sec_start = ((startTime / 1000) % 60);
			int minutes_start = (int) (startTime / 60000 % 60);
			int hours_start = (int) (startTime / 3600000);
			String start = String.format("%02d:%02d:%04f", hours_start,
					minutes_start, sec_start);

			double endTime = 0;
			if (id <= 3) {
				// For ids 1 to 3 the range is half the spacing; for id 5 it runs from 787.5 to
				// 812.5 ms.
				endTime = Math.round(startTime + (frame_duration / 2));
			} else {
				endTime = startTime + frame_duration;
			}
			double sec_end = ((endTime / 1000) % 60);
			int minutes_end = (int) (endTime / 60000 % 60);
			int hours_end = (int) (endTime / 3600000);
			String end = String.format("%02d:%02d:%04f", hours_end,
					minutes_end, sec_end);

			mTotDuration = endTime - startTime;

			// A 25 ms range gives 800 fps. It is kept in a local variable, so mUpdatedFrameRate
			// still holds the first-sub rate.
			double frame_rate = 20 / ((mTotDuration) * 0.001);
			FFmpegCommandUtil ffmpegUtil = new FFmpegCommandUtil(this);
			outputVideoPath = createOutputString();
			String[] commandStrings = ffmpegUtil
					.grabImageSubFramesForDuration(Utility.VIDEOPATH,
							outputVideoPath, start, end,
							String.valueOf(frame_rate));

			ffmpegAsyncTask = new FFmpegAsyncTask(this,
					(int) frame_duration,this);
			ffmpegAsyncTask.setCommandStrings(commandStrings);
			ffmpegAsyncTask.setFilePath(outputVideoPath);
			ffmpegAsyncTask.execute("sh");

			for (int i = 0; i < UtilUIEffectMenu.subFramesList1.size(); i++) {
				UtilUIEffectMenu.subFramesList1.get(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
			triggerView.setBackgroundResource(R.drawable.border);
			mMarkedImageId[2] = triggerView.getId();
			// Neighbour lookup as in the main row, using the first-sub id base and subFrameList1.
			int currentImageViewID = triggerView.getId() + 1;
			if (currentImageViewID < (subFrameList1 + AppConstant.SUB_FRAME1_IMAGEVIEW_ID)) {

				final ImageView imageView = (UtilUIEffectMenu.subFramesList1
						.get(currentImageViewID - AppConstant.SUB_FRAME1_IMAGEVIEW_ID));
				imageView.setBackgroundResource(R.drawable.border);
				mMarkedImageId[3] = imageView.getId();

			}
			mImageLoader.clearDiskCache();
			mImageLoader.clearMemoryCache();
		} else if (newFrameType == AppConstant.SUB_FRAME2) {
			// The deepest level opens the frame directly, without the angle extra that the popup's
			// preview button passes.
			Intent intent = new Intent(PlayVideoActivity.this,
					SaveFrameActivity.class);
			intent.setData(Uri.parse(filePath));
			startActivity(intent);
		}
	}

}
