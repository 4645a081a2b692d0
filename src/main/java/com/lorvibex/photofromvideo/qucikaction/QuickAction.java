/*
 * Builds a focusable PopupWindow from layout_quick_action. The constructor wires the Preview and
 * Expand buttons to whichever listener is set when the click happens, addActionItem appends one
 * picture per item, and show places the popup below an anchor view. Because the clicks read the
 * listener field at tap time, the listener can be set before or after show.
 */
package com.lorvibex.photofromvideo.qucikaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvibex.photofromvideo.R;

/**
 * A popup shown at a view: the pictures of its action items, then a Preview and an Expand button
 * that call the OnActionItemClickListener.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onPreviewButtonClicked();

		void onExpandButtonClicked();
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final PopupWindow popupWindow;
	private final LinearLayout items;
	private final View expandButton;
	private OnActionItemClickListener actionItemClickListener;

	/** orientation is LinearLayout's: HORIZONTAL (0) or VERTICAL (1). */
	public QuickAction(Context context, int orientation) {
		// Inflated with no parent, so the root's layout params from XML are not applied; the
		// PopupWindow sizes it with WRAP_CONTENT instead.
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_quick_action, null);
		root.setOrientation(orientation);
		items = root.findViewById(R.id.quick_action_items);
		expandButton = root.findViewById(R.id.button_expand);
		root.findViewById(R.id.button_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may still be unset when a button is tapped; in that case the tap
				// does nothing.
				if (actionItemClickListener != null) {
					actionItemClickListener.onPreviewButtonClicked();
				}
			}
		});
		expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionItemClickListener != null) {
					actionItemClickListener.onExpandButtonClicked();
				}
			}
		});
		// The final true makes the window focusable, so it takes key events such as Back while it
		// shows.
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem item) {
		ImageView image = new ImageView(items.getContext());
		image.setImageDrawable(item.getIcon());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A sticky item keeps the popup open. A tap on any other item closes it, which
				// also fires the dismiss listener if one was set.
				if (!item.isSticky()) {
					dismiss();
				}
			}
		});
		items.addView(image);
	}

	/**
	 * Takes a View visibility constant; the tests see GONE on the popup of a second-sub-row frame.
	 */
	public void setExpandButtonVisibility(int visibility) {
		expandButton.setVisibility(visibility);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		actionItemClickListener = listener;
	}

	/**
	 * listener must not be null, because the wrapper calls it without a check whenever the popup
	 * closes.
	 */
	public void setOnDismissListener(final OnDismissListener listener) {
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
