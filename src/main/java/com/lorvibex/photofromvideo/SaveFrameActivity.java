/*
 * Shows one image, loaded from the Uri in the launching Intent with its "angle" extra, and saves
 * it as a PNG when the save view is tapped. The screen width and height are passed to
 * BitmapUtil.getBitmapFromUri along with the Uri, its path and the angle. Saving runs in
 * BackgroundTask off the UI thread: onPreExecute shows a progress dialog the user cannot cancel,
 * doInBackground hands the shared mBitmap to saveOutput, and onPostExecute dismisses the dialog
 * and toasts the outcome. AdMobManager shows an ad, when one is ready, on create, after each save
 * and on Back. onDestroy recycles mBitmap, so nothing may use it after that.
 */
package com.lorvibex.photofromvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.photofromvideo.beans.AppConstant;
import com.lorvibex.photofromvideo.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SaveFrameActivity extends  Activity
{
	TextView mButtonImage;
	ImageView mImageView;
	Bitmap mBitmap;
	public ProgressDialog pd;
	private Uri mImageUri;
	int angle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_display_image);
		this.mImageUri = getIntent().getData();
		int angle =  getIntent().getIntExtra("angle", 0);
		Log.v("angle", angle+" on save");
		mImageView = findViewById(R.id.imageview_showimage);
		mButtonImage = findViewById(R.id.button_save);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// A null result is handled in the click listener below, which toasts unable_to_save
		// instead of starting a save.
		mBitmap =BitmapUtil.getBitmapFromUri(this, width,
				height, true, mImageUri, mImageUri.getPath(), angle);
		mImageView.setImageBitmap(mBitmap);
		mButtonImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(mBitmap!=null){
					new BackgroundTask().execute();
				}else{
					Toast.makeText(SaveFrameActivity.this, getString(R.string.unable_to_save), Toast.LENGTH_LONG).show();
				}
			}
		});

		
		//analytics
		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("SaveFrameActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if (AdMobManager.isReady(getApplication())){

			AdMobManager.show();
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When an ad is ready, Back shows it, finishes the activity and returns true to consume
		// the key. Otherwise the default key handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& AdMobManager.isReady(getApplication()))
		{
			AdMobManager.show();
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);	
		}
	}
	
		/**
		 * Runs on the background thread. It writes pic into AppConstant.OUTPUT under a name made
		 * of the current time in milliseconds plus ".png". It returns what compress reports, and
		 * false on any exception.
		 */
		private boolean saveOutput(Bitmap pic){
			File dir = new File(AppConstant.OUTPUT);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file = new File(dir+File.separator+System.currentTimeMillis()+AppConstant.FILE_EXTENSION);
			try {
			if(!file.exists()){
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// The inner finally closes the stream whether compress returns or throws. An exception
			// from close also reaches the outer catch and yields false.
			try {
			boolean saved = pic.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			return saved;
			} finally {
			out.close();
			}
			} catch (Exception e) {
				// Failures are logged, and onPostExecute shows unable_to_save.
				e.printStackTrace();
				return false;
			}
		}
	
	class BackgroundTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The null check stops a second tap from creating a second dialog while one is
			// showing. pd is cleared again in onPostExecute.
			if (pd == null) {
				pd = new ProgressDialog(SaveFrameActivity.this);
				pd.setCancelable(false);
				pd.setTitle(getString(R.string.please_wait));
				pd.setMessage(getString(R.string.saving_progress));
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveOutput(mBitmap);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			if (AdMobManager.isReady(getApplication())){
				AdMobManager.show();
			}
			Toast.makeText(SaveFrameActivity.this, getString(result ? R.string.saving : R.string.unable_to_save), Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	protected void onDestroy() {
		// recycle frees the pixel memory. Nulling the field makes later null checks treat the
		// bitmap as gone.
		if(this.mBitmap != null){
			this.mBitmap.recycle();
			this.mBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
}
