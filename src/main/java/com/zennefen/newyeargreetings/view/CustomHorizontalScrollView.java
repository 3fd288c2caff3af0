package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The cartoon strip. It scrolls sideways, but leaves a drag that goes more up or down than
 * sideways to the thumbnail under the finger, so that the thumbnail can be dragged onto the
 * picture.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private float startX;
	private float startY;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - startY) > Math.abs(ev.getX() - startX)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
