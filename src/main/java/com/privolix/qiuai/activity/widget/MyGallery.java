/*
 * Advances itself by posting a Runnable that simulates a right key press and posts itself again
 * every INTERVAL milliseconds. Attaching to a window restarts the timer unless destroy() has set
 * destroyed, and destroy() removes the pending post.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * Banner gallery that moves on to the next image every few seconds while it is on screen, until
 * destroy() is called.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	private static final long INTERVAL = 4000;
	/**
	 * Once this is true, onAttachedToWindow never restarts the timer.
	 */
	private boolean destroyed;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			// Posting again from inside run keeps the loop going until removeCallbacks stops it;
			// at 4000 ms the gallery steps once every four seconds.
			postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A list header is attached again each time it scrolls back in; one timer at a time.
		removeCallbacks(next);
		if (!destroyed)
			postDelayed(next, INTERVAL);
	}

	/** Stops the automatic scrolling for good. */
	public void destroy() {
		destroyed = true;
		removeCallbacks(next);
	}
}
