/*
 * Pins how ProgressUtil.parseTimeProgress turns an ffmpeg progress line into milliseconds.
 */
package com.lorvibex.photofromvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ProgressUtilTest {

	@Test
	public void readsTheTimeOfAProgressLineOnly() {
		// time=00:01:02.50 gives 60000 + 2000 + 500 = 62500 ms.
		assertEquals(62500, ProgressUtil.parseTimeProgress(
				"frame=   20 fps=0.0 q=-0.0 Lsize=N/A time=00:01:02.50 bitrate=N/A speed=9x"));
		// A line without a time= field, or null, gives -1.
		assertEquals(-1, ProgressUtil.parseTimeProgress("Stream #0:0: Video: png, rgb24"));
		assertEquals(-1, ProgressUtil.parseTimeProgress(null));
		// time=N/A is not handled: the NumberFormatException reaches the caller.
		assertThrows(NumberFormatException.class,
				() -> ProgressUtil.parseTimeProgress("frame=    0 fps=0.0 time=N/A bitrate=N/A"));
	}
}
