/*
 * Runs an ffmpeg command line as a child process off the UI thread, shows a horizontal progress
 * dialog, and reports the outcome to an OnFFmpegCompleteListener on the UI thread. The command
 * comes from setCommandStrings, not from execute's arguments, so it must be set before execute.
 * setFilePath likewise sets the path handed to onFFmpegCompleted. The merged output is read line
 * by line, and each line ProgressUtil can parse becomes a percentage of mDuration.
 */
package com.lorvibex.photofromvideo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvibex.photofromvideo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegAsyncTask extends AsyncTask<String, Integer, Long>
{
	public interface OnFFmpegCompleteListener
	{
		public void onFFmpegCompleted(String filePath);
		
		public void onError();
	}
		
	private Context rootActivity;

	private OnFFmpegCompleteListener listener;
	
	private String[] commandStrings;

	private static final String TAG = "DEXATI";
	
	private ProgressDialog progressDialog;
	
	private int mDuration;
	
	private String filePath = "";
	
	int i =1;
	
	public FFmpegAsyncTask(Context context, int dur, OnFFmpegCompleteListener listener)
	{
		rootActivity = context;
		
		this.listener = listener;
		
		progressDialog = new ProgressDialog(rootActivity);
		
		mDuration = dur;
	}

	@Override
	protected Long doInBackground(String... params)
	{
		try
		{
			// redirectErrorStream merges stderr, where ffmpeg prints its progress, into the stream
			// read below. Reading it to the end also keeps the child from blocking on a full pipe.
			Process process = new ProcessBuilder().command(commandStrings).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			while (true)
			{
				String line = reader.readLine();
				
				if (line == null)
					break;
				
				Log.d(TAG,line);
				
				try
				{
					long time = ProgressUtil.parseTimeProgress(line);
					// This gives the percentage of mDuration reached, if dur is in milliseconds
					// like parseTimeProgress's result. For example, 1500 of 3000 gives 50.
					publishProgress((int)(((float)time / mDuration)*100));
				}
				catch (NumberFormatException e){}
			}
			reader.close();
			process.getOutputStream().close();
			// 0L when ffmpeg exits cleanly; its exit code otherwise goes to onError as 1L.
			return process.waitFor() == 0 ? 0L : 1L;
		}
		catch (IOException | InterruptedException e)
		{

			e.printStackTrace();
		}
		
		// ffmpeg could not be started or read, so onPostExecute calls onError.
		return 1L;
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	
	@Override
	protected void onPostExecute(Long result)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (result == 0L)
		{
			listener.onFFmpegCompleted(filePath);
		}
		else if (result == 1L)
		{
			listener.onError();
		}
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		if (progressDialog != null)
		{
			progressDialog.setMessage(rootActivity.getString(R.string.capturing_images));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void setCommandStrings(String[] commandStrings)
	{
		this.commandStrings = commandStrings;
	}

	public void setFilePath(String filePath) 
	{
		this.filePath = filePath;
	}

	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		progressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}
}
