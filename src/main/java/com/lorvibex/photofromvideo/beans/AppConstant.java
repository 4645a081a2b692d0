/*
 * Shared constants: integer codes for three frame kinds and their image view ids, the ".png"
 * extension for saved files, and storage paths built from the external storage root. The paths are
 * static finals, so each is computed once, when the class is first loaded.
 */
package com.lorvibex.photofromvideo.beans;

import android.os.Environment;

import java.io.File;

public class AppConstant {

	public static final int MAIN_FRAME = 1;
	public static final int SUB_FRAME1 = 2;
	public static final int SUB_FRAME2 = 3;
	public static final int MAIN_FRAME_IMAGEVIEW_ID = 100;
	public static final int SUB_FRAME1_IMAGEVIEW_ID = 200;
	public static final int SUB_FRAME2_IMAGEVIEW_ID = 300;
	public static final String FILE_EXTENSION = ".png";
	public static final String PATH_MAIN_FRAMES = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Pictures"
			+ File.separator + "myframes";
	public static final String PATH_SUB_FRAMES = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Pictures"
			+ File.separator
			+ "mysubframes";

	public static final String PATH_SUB_FRAMES1 = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Pictures"
			+ File.separator
			+ "mysubframes2";
	public static final String CUT = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "dexati"
			+ File.separator
			+ "PhotoFromVideo"
			+ File.separator
			+ "Cut";

	/**
	 * SaveFrameActivity writes its PNG files here, creating the folder with mkdirs first if it is
	 * absent.
	 */
	public static final String OUTPUT = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "dexati"
			+ File.separator
			+ "PhotoFromVideo"
			+ File.separator
			+ "Output";
}
