package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image of the cartoon and sticker editors: either a thumbnail of the cartoon strip, which a
 * drag onto the picture adds as a cartoon, or an item on the picture, which a tap selects and a
 * drag moves.
 */
public class CustomImageView extends ImageView {

	private final boolean isItem;
	private float lastX;
	private float lastY;

	public CustomImageView(Context context) {
		this(context, false);
	}

	public CustomImageView(Context context, boolean isItem) {
		super(context);
		this.isItem = isItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CustomRelativeLayout layout = getLayout();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isItem)
				layout.select(this);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isItem)
				layout.move(this, event.getRawX() - lastX, event.getRawY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
			if (!isItem)
				layout.drop(this, event.getX(), event.getY());
			break;
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	private CustomRelativeLayout getLayout() {
		ViewParent parent = getParent();
		while (!(parent instanceof CustomRelativeLayout))
			parent = parent.getParent();
		return (CustomRelativeLayout) parent;
	}
}
