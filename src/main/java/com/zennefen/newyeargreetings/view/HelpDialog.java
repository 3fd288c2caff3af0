package com.zennefen.newyeargreetings.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a help image over the screen; a tap or Back closes it.
 */
public class HelpDialog extends Dialog {

	private final ImageView image;

	public HelpDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		image = new ImageView(activity);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
	}

	public void show(int drawableId) {
		image.setImageResource(drawableId);
		show();
	}

	/**
	 * Closes the dialog when its activity goes away.
	 */
	public void finish() {
		dismiss();
	}
}
