/*
 * Reads the elapsed time from an ffmpeg status line that starts with "frame=" and returns it in
 * milliseconds. Such a line without a "time=" token, and any other line, returns -1. A time part
 * that is not numeric throws NumberFormatException, which FFmpegAsyncTask catches.
 */
package com.lorvibex.photofromvideo.util;

import java.util.StringTokenizer;

public class ProgressUtil
{
	public static long parseTimeProgress(String pLine) throws NumberFormatException
	{
		if (pLine != null && pLine.startsWith("frame="))
		{
			StringTokenizer timeTokenizer = new StringTokenizer(pLine);
			while(timeTokenizer.hasMoreTokens())
			{
				final String token = timeTokenizer.nextToken();
				if (token != null && token.contains("time="))
				{
					long duration = 0;
					
					StringTokenizer tokenizer = new StringTokenizer(token.replace("time=", ""), ":");
					// Hours, minutes and seconds add up. For example, "time=00:01:02.50" gives 0 +
					// 60000 + 2500 = 62500.
					if (tokenizer.hasMoreTokens()) duration += Integer.parseInt(tokenizer.nextToken()) * 1000 * 60 * 60;
					if (tokenizer.hasMoreTokens()) duration += Integer.parseInt(tokenizer.nextToken()) * 1000 * 60;
					if (tokenizer.hasMoreTokens()) duration += Float.parseFloat(tokenizer.nextToken()) * 1000;
					
					return duration;
				}
			}
		}
		return -1;
	}
}
