package com.lorvibex.photofromvideo.listeners;

import android.widget.ImageView;

/**
 * Callback for a frame tap, with the tapped view, its path and the frame type of its row.
 */
public interface FrameSelectListener
{
	public void onFrameClicked(ImageView imageView, String path, int frameType);
}
