package com.lorvibex.photofromvideo.util;

public class Utility {

	/** File path of the video being played; every FFmpeg command reads from it. */
	public static String VIDEOPATH;
}
