/*
 * Wraps a ColorPicker view in an AlertDialog with OK and Cancel buttons. The constructor centers
 * the picker in a RelativeLayout, sets it to the caller's initial color and attaches a single
 * shared click listener to both buttons. On OK the listener reads the picker's current color and
 * passes it to the caller's OnColorSelectedListener, and on Cancel it dismisses the dialog without
 * a callback.
 */
package com.zennefen.newyeargreetings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

	private final OnColorSelectedListener onColorSelectedListener;

	private ColorPicker colorPickerView;

	/**
	 * This field is set before the constructor body runs, but clicks only arrive after show, by
	 * which point colorPickerView has been created. Any button id other than positive or negative
	 * does nothing.
	 */
	private android.content.DialogInterface.OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
	            case BUTTON_NEGATIVE:
	                dialog.dismiss();
	                break;

	            case BUTTON_POSITIVE:
	            	int newColor = colorPickerView.getColor();
	                onColorSelectedListener.onColorSelected(newColor);
	                break;

	            default:
	                break;
	        }
		}
	};

	public ColorPickerDialog(Context context, int initialColor,
			OnColorSelectedListener onColorSelectedListener) {
		super(context);

		this.onColorSelectedListener = onColorSelectedListener;

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		colorPickerView = new ColorPicker(context);
		colorPickerView.setColor(initialColor);
		layout.addView(colorPickerView, layoutParams);

		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);

		setView(layout);
	}

	/**
	 * Gets the int color read from ColorPicker.getColor when the user presses OK.
	 */
	public interface OnColorSelectedListener {

		void onColorSelected(int color);
	}
}
