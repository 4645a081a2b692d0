/*
 * Exercises UtilUIEffectMenu.loadFrames, which fills a container with one view per Paste and, for
 * types 1 to 3, also keeps their ImageViews in the static lists mainFramesList, subFramesList1 and
 * subFramesList2. Those lists are static, so their contents carry from one call to the next, and
 * the later asserts depend on the order of calls. Each click reaches the FrameSelectListener with
 * the view, the frame's path and the type, which the test records as strings.
 */
package com.lorvibex.photofromvideo.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvibex.photofromvideo.R;
import com.lorvibex.photofromvideo.beans.Paste;
import com.lorvibex.photofromvideo.listeners.FrameSelectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilUIEffectMenuTest {

	/**
	 * One "id path type" string per click that reached the listener, in click order.
	 */
	private final List<String> clicks = new ArrayList<String>();

	private final FrameSelectListener listener = new FrameSelectListener() {
		@Override
		public void onFrameClicked(ImageView imageView, String path, int frameType) {
			clicks.add(imageView.getId() + " " + path + " " + frameType);
		}
	};

	@Test
	public void eachFrameTypeHasItsListIdsAndClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		ArrayList<Paste> frames = new ArrayList<Paste>();
		for (String path : new String[] { "/f/image0001.png", "/f/image0002.png" }) {
			Paste paste = new Paste();
			paste.setUrl(path);
			frames.add(paste);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().build();
		List<List<ImageView>> lists = Arrays.asList(UtilUIEffectMenu.mainFramesList,
				UtilUIEffectMenu.subFramesList1, UtilUIEffectMenu.subFramesList2);

		// Type t fills the list at index t - 1 of lists.
		for (int type = 1; type <= 3; type++) {
			UtilUIEffectMenu.loadFrames(activity, container, frames, listener,
					ImageLoader.getInstance(), options, type);
			List<ImageView> list = lists.get(type - 1);
			// Exactly two children each time, not four or six, so each call clears what the
			// previous type left.
			assertEquals(2, container.getChildCount());
			assertEquals(2, list.size());
			list.get(1).performClick();
			// The ids run type * 100 + index: the second frame of type 2 gives "201
			// /f/image0002.png 2".
			assertEquals((type * 100 + 1) + " /f/image0002.png " + type, clicks.get(type - 1));
		}

		// Loading a row again replaces its views; another type only rebuilds the container.
		UtilUIEffectMenu.loadFrames(activity, container, frames, listener,
				ImageLoader.getInstance(), options, 1);
		assertEquals(2, UtilUIEffectMenu.mainFramesList.size());
		UtilUIEffectMenu.loadFrames(activity, container, new ArrayList<Paste>(frames.subList(0, 1)),
				listener, ImageLoader.getInstance(), options, 4);
		// One Paste gives one child; the type-4 view has its own layout, clicked through
		// R.id.imageView_bubbles.
		assertEquals(1, container.getChildCount());
		container.getChildAt(0).findViewById(R.id.imageView_bubbles).performClick();
		// Still three: the type-4 click adds no entry.
		assertEquals(3, clicks.size());
		// The type-1 reload and the type-4 call leave all three lists at two views each.
		for (List<ImageView> list : lists) {
			assertEquals(2, list.size());
		}
	}
}
