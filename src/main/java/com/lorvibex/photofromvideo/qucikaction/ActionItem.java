package com.lorvibex.photofromvideo.qucikaction;

import android.graphics.drawable.Drawable;

/**
 * A picture shown in a QuickAction. Tapping a sticky item leaves the popup open; tapping any
 * other closes it.
 */
public class ActionItem {

	private final Drawable icon;
	private boolean sticky;

	public ActionItem(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
