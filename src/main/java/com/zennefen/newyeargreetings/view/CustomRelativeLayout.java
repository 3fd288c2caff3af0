package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennefen.newyeargreetings.CartoonActivity;

/**
 * The picture of the cartoon and sticker editors with the items placed on it. One item at a time
 * is selected and marked; rotate, zoom and trash act on it.
 */
public class CustomRelativeLayout extends RelativeLayout {

	private View editable;
	private CustomImageView selected;
	private boolean edited;

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * The picture under all items.
	 */
	public void setEditable(View view) {
		editable = view;
	}

	/**
	 * Adds an item in the middle of the picture.
	 */
	public void addSticker(CustomImageView sticker) {
		addItem(sticker, editable.getLeft() + editable.getWidth() / 2, editable.getTop() + editable.getHeight() / 2);
	}

	/**
	 * A thumbnail let go at (x, y), in its own coordinates: over the picture, its cartoon is added
	 * there.
	 */
	void drop(CustomImageView thumbnail, float x, float y) {
		Rect point = new Rect((int) x, (int) y, (int) x, (int) y);
		offsetDescendantRectToMyCoords(thumbnail, point);
		if (point.left >= editable.getLeft() && point.left < editable.getRight()
				&& point.top >= editable.getTop() && point.top < editable.getBottom()) {
			CustomImageView cartoon = new CustomImageView(getContext(), true);
			cartoon.setImageDrawable(thumbnail.getDrawable().getConstantState().newDrawable(getResources()));
			addItem(cartoon, point.left, point.top);
		}
	}

	/**
	 * Adds an item centred on (x, y) and selects it.
	 */
	private void addItem(CustomImageView item, int x, int y) {
		Drawable drawable = item.getDrawable();
		addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		item.setX(x - drawable.getIntrinsicWidth() / 2);
		item.setY(y - drawable.getIntrinsicHeight() / 2);
		select(item);
		edited = true;
	}

	void select(CustomImageView item) {
		removeAllSelected();
		selected = item;
		item.setBackground(selectionMark());
	}

	/**
	 * The frame drawn around the selected item or text of the editors.
	 */
	static Drawable selectionMark() {
		GradientDrawable mark = new GradientDrawable();
		mark.setStroke(3, Color.YELLOW);
		return mark;
	}

	void move(CustomImageView item, float dx, float dy) {
		item.setX(item.getX() + dx);
		item.setY(item.getY() + dy);
		edited = true;
	}

	/**
	 * Turns the selected item by value degrees (ROTATE), or zooms it by a tenth of value (SCALE):
	 * 3 makes it 1.3 times as large, -3 0.7 times.
	 */
	public void handleEvent(int type, int value) {
		if (selected == null)
			return;
		if (type == CartoonActivity.ROTATE) {
			selected.setRotation(selected.getRotation() + value);
		} else if (type == CartoonActivity.SCALE) {
			float scale = selected.getScaleX() * (1 + value / 10f);
			selected.setScaleX(scale);
			selected.setScaleY(scale);
		}
		edited = true;
	}

	public void removeSelected() {
		if (selected == null)
			return;
		removeView(selected);
		selected = null;
		edited = true;
	}

	/**
	 * Unselects the selected item, so that no mark is drawn.
	 */
	public void removeAllSelected() {
		if (selected != null)
			selected.setBackground(null);
		selected = null;
	}

	public boolean isEdited() {
		return edited;
	}
}
