/*
 * Builds one tappable thumbnail per Paste entry inside the given container and keeps the created
 * ImageViews in one of three static lists chosen by frameType. Each call first empties the list
 * for that type and the container, so both end up holding only the views from the latest call.
 * Each image carries its file path as its tag and an id of index plus a per-type base. A click
 * passes the image, that path and the type back to the listener.
 */
package com.lorvibex.photofromvideo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvibex.photofromvideo.R;
import com.lorvibex.photofromvideo.beans.AppConstant;
import com.lorvibex.photofromvideo.beans.Paste;
import com.lorvibex.photofromvideo.listeners.FrameSelectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UtilUIEffectMenu {
	/**
	 * Static lists are shared across calls and screens; their views stay referenced until the next
	 * call for the same type clears them.
	 */
	public static ArrayList<ImageView> mainFramesList = new ArrayList<ImageView>();
	public static ArrayList<ImageView> subFramesList1 = new ArrayList<ImageView>();
	public static ArrayList<ImageView> subFramesList2 = new ArrayList<ImageView>();

	public static void loadFrames(Context ctx, LinearLayout container, ArrayList<Paste> framesPath,
								  final FrameSelectListener listener,
								  ImageLoader imageLoader, DisplayImageOptions options, final int frameType) {

		// An unknown frameType clears no list. Its views are still added to the container, but
		// they get no id, no click handler and no list entry.
		switch (frameType) {
			case AppConstant.MAIN_FRAME:
				mainFramesList.clear();
				break;
			case AppConstant.SUB_FRAME1:
				subFramesList1.clear();
				break;
			case AppConstant.SUB_FRAME2:
				subFramesList2.clear();
				break;
		}

		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}

		for (int i = 0; i < framesPath.size(); i++) {

			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = vi.inflate(R.layout.layout_bottom_bar, null);

			final ImageView shapeImage = view.findViewById(R.id.imageView_bubbles);
			shapeImage.setTag(framesPath.get(i).getUrl());
			if (frameType == AppConstant.MAIN_FRAME) {
				// Index 2 gets MAIN_FRAME_IMAGEVIEW_ID + 2. Ids of different types stay distinct
				// only while a list is shorter than the gap between bases.
				shapeImage.setId(i + AppConstant.MAIN_FRAME_IMAGEVIEW_ID);
			} else if (frameType == AppConstant.SUB_FRAME1) {
				shapeImage.setId(i + AppConstant.SUB_FRAME1_IMAGEVIEW_ID);
			} else if (frameType == AppConstant.SUB_FRAME2) {
				shapeImage.setId(i + AppConstant.SUB_FRAME2_IMAGEVIEW_ID);
			}
			imageLoader.displayImage("file://" + framesPath.get(i).getUrl(), shapeImage, options);

			if (frameType == AppConstant.MAIN_FRAME) {
				shapeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is read at click time, so it still returns the path stored when
						// the view was built.
						listener.onFrameClicked(shapeImage, shapeImage.getTag().toString(), frameType);
					}
				});
			} else if (frameType == AppConstant.SUB_FRAME1) {
				shapeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onFrameClicked(shapeImage, shapeImage.getTag().toString(), frameType);

					}
				});
			} else if (frameType == AppConstant.SUB_FRAME2) {
				shapeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onFrameClicked(shapeImage, shapeImage.getTag().toString(), frameType);
					}
				});
			}

			if (frameType == AppConstant.MAIN_FRAME) {
				mainFramesList.add(shapeImage);
			} else if (frameType == AppConstant.SUB_FRAME1) {
				subFramesList1.add(shapeImage);
			} else if (frameType == AppConstant.SUB_FRAME2) {
				subFramesList2.add(shapeImage);
			}
			container.addView(view);
		}
	}
}
