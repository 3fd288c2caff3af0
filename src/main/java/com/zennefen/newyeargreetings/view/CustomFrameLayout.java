package com.zennefen.newyeargreetings.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennefen.newyeargreetings.Const;

/**
 * The picture of the text editor with the texts written on it. Every change acts on the current
 * text, which is marked; a tap on a text makes it current and a drag moves it.
 */
public class CustomFrameLayout extends FrameLayout {

	private static final int DEFAULT_COLOR = Color.WHITE;
	private TextView current;
	private boolean edited;
	private float lastX;
	private float lastY;

	private final OnTouchListener textTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				setCurrent((TextView) v);
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				v.setX(v.getX() + event.getRawX() - lastX);
				v.setY(v.getY() + event.getRawY() - lastY);
				edited = true;
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		}
	};

	public CustomFrameLayout(Context context) {
		super(context);
	}

	/**
	 * The picture under the texts. It fills the frame, whose middle is therefore its middle, so
	 * nothing more is kept of it.
	 */
	public void setEditable(View view) {
	}

	/**
	 * Writes a new text in the middle of the picture; it becomes the current one.
	 */
	public void addNewText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(DEFAULT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Const.D_SIZE);
		view.setOnTouchListener(textTouch);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setCurrent(view);
		edited = true;
	}

	private void setCurrent(TextView view) {
		removeAllSelected();
		current = view;
		view.setBackground(CustomRelativeLayout.selectionMark());
	}

	public void changeText(String text) {
		if (current == null)
			return;
		current.setText(text);
		edited = true;
	}

	public String getCureentText() {
		return current == null ? "" : current.getText().toString();
	}

	public void changeTextFont(Typeface typeface) {
		if (current == null)
			return;
		current.setTypeface(typeface);
		edited = true;
	}

	/**
	 * @param size in dp
	 */
	public void changeTextSize(int size) {
		if (current == null)
			return;
		current.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		edited = true;
	}

	/**
	 * The current text's size in dp; the default size when there is no current text.
	 */
	public int getTextSize() {
		if (current == null)
			return Const.D_SIZE;
		return Math.round(current.getTextSize() / getResources().getDisplayMetrics().density);
	}

	public void changeTextColor(int color) {
		if (current == null)
			return;
		current.setTextColor(color);
		edited = true;
	}

	public int getTextColor() {
		return current == null ? DEFAULT_COLOR : current.getCurrentTextColor();
	}

	public void rotate(int degrees) {
		if (current == null)
			return;
		current.setRotation(current.getRotation() + degrees);
		edited = true;
	}

	/**
	 * Removes the current text; no text is current after it.
	 */
	public void removeCurrent() {
		if (current == null)
			return;
		removeView(current);
		current = null;
		edited = true;
	}

	/**
	 * Unmarks the current text, so that no mark is drawn; no text is current after it.
	 */
	public void removeAllSelected() {
		if (current != null)
			current.setBackground(null);
		current = null;
	}

	public boolean isEdited() {
		return edited;
	}
}
