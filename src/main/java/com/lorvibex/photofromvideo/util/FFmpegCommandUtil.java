/*
 * Builds ffmpeg argument arrays whose first element is the path of an "ffmpeg" file in the app's
 * cache directory. Arrays of this shape suit FFmpegAsyncTask.setCommandStrings, which starts them
 * directly with ProcessBuilder, so every option and value must be its own element. The builders
 * only assemble strings; nothing here runs ffmpeg or checks that the file exists.
 */
package com.lorvibex.photofromvideo.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class FFmpegCommandUtil {

	private String ffmpegLibPath;

	public FFmpegCommandUtil(Context context) {
		File ffmpegFile = new File(context.getCacheDir(), "ffmpeg");
		ffmpegLibPath = ffmpegFile.getAbsolutePath();
	}

	public String[] concatFiles(String inputTxtPath, String input1,
			String input2, String outputPath) {
		ArrayList<String> list = new ArrayList<String>();

		list.add(ffmpegLibPath);

		list.add("-f");
		list.add("concat");

		list.add("-i");
		list.add(inputTxtPath);

		list.add("-acodec");
		list.add("aac");

		list.add("-strict");
		list.add("experimental");

		list.add(outputPath);
		return list.toArray(new String[list.size()]);
	}
	
	public String[] twinCamera (String in , String out){
		ArrayList<String > list = new ArrayList<String>();
		list.add(ffmpegLibPath);
		list.add("-i");
		list.add(in);
		list.add("-vf");
		// Each frame keeps its left half, and pad doubles that back to full width. A horizontally
		// flipped copy is then overlaid on the right half. For example, 1280 wide becomes a 640
		// crop, padded to 1280, with the mirror placed at x 640.
		list.add("crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2");
		
		list.add("-acodec");
		list.add("aac");

		list.add("-strict");
		list.add("experimental");
		
		list.add(out);
		return list.toArray(new String[list.size()]);
	}
	
	public String[] Mirrror (String in , String out){
		ArrayList<String> list = new ArrayList<String>();
		list.add(ffmpegLibPath);
		list.add("-i");
		list.add(in);
		list.add("-vf");
		// The stereo3d filter reads each frame as a half-width side-by-side pair, left first, and
		// outputs a red/blue gray anaglyph.
		list.add("stereo3d=sbs2l:arbg");
		list.add("-acodec");
		list.add("aac");

		list.add("-strict");
		list.add("experimental");
		
		list.add(out);
		return list.toArray(new String[list.size()]);
	}

	public String[] grabImageFrames(String input, String target) {

		ArrayList<String> list = new ArrayList<String>();

		list.add(ffmpegLibPath);
		// -ss and -t placed before -i are input options, so only the first 3 seconds are read. At
		// 4 frames a second that gives 12 frames, below the 20-frame cap.
		list.add("-ss");
		list.add("00:00:00");

		list.add("-t");
		list.add("00:00:03");

		list.add("-i");
		list.add(input);

		list.add("-strict");
		list.add("experimental");

		list.add("-vframes");
		list.add("20");

		list.add("-r");
		list.add("4.0");

		list.add(target);
		
		return list.toArray(new String[list.size()]);
	}
	
	public String[] grabImageFramesForDuration(String input, String target, String start, String fps) {

		ArrayList<String> list = new ArrayList<String>();

		list.add(ffmpegLibPath);
		
		list.add("-i");
		list.add(input);
		
		list.add("-ss");
		// -ss after -i reaches the start by decoding from the beginning. At most 20 frames are
		// written, so fps "4" covers 5 seconds.
		list.add(start);

		list.add("-strict");
		list.add("experimental");

		list.add("-vframes");
		list.add("20");

		list.add("-r");
		list.add(fps);

		list.add(target);
		
		return list.toArray(new String[list.size()]);
	}
	
	public String[] grabImageSubFramesForDuration(String input, String target, String start, String duration, String fps) {

		ArrayList<String> list = new ArrayList<String>();

		list.add(ffmpegLibPath);
		
		list.add("-i");
		list.add(input);
		
		list.add("-ss");
		list.add(start);

		// After -i, -ss and -t apply to the output, so at most min(20, duration × fps) frames are
		// written. For example, duration "2" and fps "5" give 10.
		list.add("-t");
		list.add(duration);

		list.add("-strict");
		list.add("experimental");

		list.add("-vframes");
		list.add("20");

		list.add("-r");
		list.add(fps);

		list.add(target);
		
		return list.toArray(new String[list.size()]);
	}

}
