/*
 * Lets the user place text over the app's current bitmap and save the result. onCreate binds the
 * toolbar rows, loads a banner ad and creates the help dialog. onStart builds a CustomFrameLayout
 * around a full-size ImageView and wires the toolbar, and onResume shows the bitmap held by
 * GreetingApp in that image. Toolbar dialogs add, edit, resize, recolor or change the font of text
 * through the frame. onSaveClick crops the frame's drawing cache to the image bounds, hands it
 * back to GreetingApp and finishes, while the ad view follows the pause, resume and destroy calls.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zennefen.newyeargreetings.view.ColorPickerDialog;
import com.zennefen.newyeargreetings.view.CustomFrameLayout;
import com.zennefen.newyeargreetings.view.FontPickerDialog;
import com.zennefen.newyeargreetings.view.HelpDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TextActivity extends Activity {

	/**
	 * Stays null until the first onStart, and that null check is what keeps the frame from being
	 * rebuilt on later starts.
	 */
	private CustomFrameLayout mFrame;
	private FrameLayout frame;
	private ImageView mainImage;
	/**
	 * Found in onCreate, but they only get click listeners in initButtons, which runs once from
	 * the first onStart.
	 */
	private LinearLayout text, edittext, textfont, textsize, textcolor;
	private HelpDialog dialog; 
	private AdView mAdViewTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		frame = (FrameLayout)findViewById(R.id.frame_root);
		text = (LinearLayout)findViewById(R.id.textll1);
		edittext = (LinearLayout)findViewById(R.id.textll5);
		textfont = (LinearLayout)findViewById(R.id.textll2);
		textsize = (LinearLayout)findViewById(R.id.textll3);
		textcolor = (LinearLayout)findViewById(R.id.textll4);
		
		mAdViewTop = (AdView) this.findViewById(R.id.adView_txt);
	    // The ad is requested once per activity instance; onPause, onResume and onDestroy pass the
	    // lifecycle on to it.
	    mAdViewTop.loadAd(new AdRequest.Builder().build());
	    
	    dialog = new HelpDialog(this);
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// The editing frame and its image are built on the first start only, so that the texts
		// placed in it stay when the user comes back. onResume runs after onStart, so mainImage
		// already exists when the bitmap is set.
		if (mFrame != null)
			return;
		mFrame = new CustomFrameLayout(this);		
		// Both the frame and the image fill their parents, so the image normally covers the whole
		// frame, which is the area onSaveClick later crops.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainImage = new ImageView(this);
	    ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
	    mFrame.addView(mainImage, imageParams);
	    mFrame.setEditable(mainImage);
	    frame.addView(mFrame, params);
		initButtons();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(mAdViewTop != null)
			mAdViewTop.pause();
	}
	
	
	private void initButtons() {
		// The add and edit rows share createTextDialog: false adds a new text, and true pre-fills
		// the current text and replaces it.
		text.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				createTextDialog(false);  
			}  
		}); 
		
		edittext.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				createTextDialog(true);  
			}  
		});
		
		textfont.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				new FontPickerDialog(TextActivity.this, TextActivity.this).create().show();
			}  
		});

		textsize.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				createTextSizeSeekBar();  
			}  
		});

		textcolor.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				showColorPickerDialog();
			}  
		});
	}
	
	
	/**
	 * The bar runs from 0 to twice Const.D_SIZE and starts at the frame's current size cut to an
	 * int, so a size of 24.7 starts at 24. The size changes only on OK; Cancel leaves it as it
	 * was.
	 */
	protected void createTextSizeSeekBar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.text_size);
		builder.setMessage(R.string.text_size_msg);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final SeekBar seekbar = new SeekBar(this);
		seekbar.setMax((int) (Const.D_SIZE * 2.0F));
		seekbar.setProgress((int) mFrame.getTextSize());
		layout.addView(seekbar);
		builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFrame.changeTextSize(seekbar.getProgress());
			}
		});
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
		
	}


	private void createTextDialog(final boolean isEdit) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(TextActivity.this);  
		builder.setTitle(R.string.text_input_title);
		builder.setMessage(R.string.text_input_msg);  
		final EditText input = new EditText(TextActivity.this);
		if(isEdit) {
			input.setText(mFrame.getCureentText());
		}
		builder.setView(input);  
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				String text = input.getText().toString();  
				// A blank or whitespace-only entry such as "   " only shows a toast, and the frame
				// stays unchanged.
				if (text != null && text.trim().equals("")) {  
					Toast.makeText(TextActivity.this, R.string.empty_text, Toast.LENGTH_SHORT).show();
				} else {
					if(isEdit) {
						mFrame.changeText(text);
					} else {
						mFrame.addNewText(text);
					}
				}  
			}  
		});  
		builder.setNegativeButton(android.R.string.cancel, null);  
		builder.show();  
	}  


	
	@Override
	public void onResume() {
		super.onResume();
		// The bitmap is read again on every resume, so a newer bitmap in GreetingApp appears on
		// return. A null bitmap keeps whatever the image already shows.
		Bitmap bitmap = ((GreetingApp)getApplication()).getCurrentBitmap();
		if(bitmap != null) {
			mainImage.setImageBitmap(bitmap);
		}
		
		if(mAdViewTop != null)
			mAdViewTop.resume();
	}
	
	private void showColorPickerDialog() {
		// The picker opens at the frame's current text color, and the frame is only changed when
		// the user confirms with OK.
		int initialColor = mFrame.getTextColor();
		ColorPickerDialog dialog = new ColorPickerDialog(this,
		 	initialColor, new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int newColor) {
					mFrame.changeTextColor(newColor);
				}
			});
			dialog.show();
	}

	public void updateFont(Typeface tf) {
		mFrame.changeTextFont(tf);
	}


	public void onSaveClick(View v) {
		// Called before the cache is enabled and read, so the capture shows the frame as it stands
		// after this call.
		mFrame.removeAllSelected();
		mFrame.setDrawingCacheEnabled(true);
		// The capture is cut to the image's position and size inside the frame, so only the
		// picture area with its text is kept.
		Bitmap bmap = Bitmap.createBitmap(mFrame.getDrawingCache(), mainImage.getLeft(), mainImage.getTop(),
				mainImage.getWidth(), mainImage.getHeight());
		((GreetingApp)getApplication()).setCurrentBitmap(bmap);
		finish();
	}


	public void onTrashClick(View v) {
		mFrame.removeCurrent();
	}


	public void onExitClick(View v) {
		// Unedited frames close at once; edited ones first ask for confirmation through
		// showUserDialog.
		if(mFrame.isEdited()) {
			showUserDialog();
		} else {
			finish();
		}
	}


	public void onRotateLeftClick(View v) {
		// Each click turns by 10 in the frame's own units, with opposite signs for left and right.
		mFrame.rotate(-10);
	}


	public void onRotateRightClick(View v) {
		mFrame.rotate(10);
	}

	private void showUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_query);
		builder.setMessage(R.string.exit_query2);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Leaving here drops the edits, because only onSaveClick stores a bitmap back in
				// GreetingApp.
				finish();
			}
		});
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdViewTop != null) {
			mAdViewTop.destroy();
			mAdViewTop = null;
		}
		// The help dialog made in onCreate is finished and released together with the ad view.
		dialog.finish();
		dialog = null;
	}


	public void onHelpClick(View v) {
		dialog.show(R.drawable.text_help);
		
	}
	
}
