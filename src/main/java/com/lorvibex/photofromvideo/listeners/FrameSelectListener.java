package com.lorvibex.photofromvideo.listeners;

import android.widget.ImageView;

/**
 * Callback for a frame tap, with the tapped view, its path and its position.
 */
public interface FrameSelectListener
{
	public void onFrameClicked(ImageView imageView, String path, int position);
}
