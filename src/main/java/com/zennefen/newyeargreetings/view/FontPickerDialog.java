/*
 * Offers the platform's five built-in typefaces in a titled list, and hands the one tapped to the
 * text editor through its updateFont method.
 */
package com.zennefen.newyeargreetings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import com.zennefen.newyeargreetings.R;
import com.zennefen.newyeargreetings.TextActivity;

/**
 * A list of the system's own fonts; picking one hands it to the text editor.
 */
public class FontPickerDialog extends AlertDialog.Builder {

	/**
	 * NAMES and FONTS are matched by position, so both must keep the same length and order: the
	 * listener indexes FONTS with the position tapped in NAMES.
	 */
	private static final String NAMES[] = { "Default", "Bold", "Sans serif", "Serif", "Monospace" };
	private static final Typeface FONTS[] = { Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF,
			Typeface.SERIF, Typeface.MONOSPACE };

	public FontPickerDialog(Context context, final TextActivity activity) {
		super(context);
		setTitle(R.string.font);
		setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.updateFont(FONTS[which]);
			}
		});
	}
}
