/*
 * Lets the user lay cartoon images over the current greeting picture, edit them, and store the
 * combined result back in GreetingApp. onPrepareBackgroundImgView builds the whole editing area in
 * code: a CustomRelativeLayout filling frame_root, a scroll strip along its bottom, and mainImage
 * above the strip, registered with the layout as its editable target. addDraggableImage then fills
 * the strip with one CustomImageView per cartoon drawable. onResume reloads mainImage from
 * GreetingApp each time the screen comes to the front, the toolbar handlers forward trash, rotate
 * and zoom actions to the layout, and onSaveClick crops the layout's drawing cache to mainImage's
 * bounds.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennefen.newyeargreetings.view.CustomHorizontalScrollView;
import com.zennefen.newyeargreetings.view.CustomImageView;
import com.zennefen.newyeargreetings.view.CustomRelativeLayout;
import com.zennefen.newyeargreetings.view.HelpDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CartoonActivity extends Activity {
   private final int imageArray[] = Const.cartoons;
	private AdView mAdViewTop;
	private LinearLayout imageLiner;
	private CustomHorizontalScrollView horiScroll;
	private ImageView mainImage;
	/**
	 * Event codes passed to mRelative.handleEvent by the toolbar handlers.
	 */
	public static final int SCALE = 0;
	public static final int ROTATE = 1;
	private CustomRelativeLayout mRelative ;
	private HelpDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon);
		// Must run before addDraggableImage, which adds into the imageLiner created here.
		onPrepareBackgroundImgView();
		addDraggableImage();
		mAdViewTop = (AdView) this.findViewById(R.id.adView_cartoon);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdViewTop.loadAd(adRequest);
		dialog = new HelpDialog(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdViewTop != null)
			mAdViewTop.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		GreetingApp app = (GreetingApp) getApplication();
		// Set by an earlier screen, such as BackgroundActivity.onSaveClick; when it is null,
		// mainImage keeps whatever it already shows.
		Bitmap bmp = app.getCurrentBitmap();
		if(bmp!=null)
			mainImage.setImageBitmap(bmp);
		if (mAdViewTop != null)
			mAdViewTop.resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the editing views and the help dialog when the screen is destroyed.
		mRelative.removeAllViews();
		mRelative=null;
		horiScroll.removeAllViews();
		horiScroll = null;
		if (mAdViewTop != null) {
			mAdViewTop.destroy();
			mAdViewTop = null;
		}
		dialog.finish();
		dialog = null;
	}
	
	  /**
     * Called when the user clicks the Help
     */
    public void onHelpClick(View view) {
    	dialog.show(R.drawable.addon_help);
    } 

	/**
	 * Call method to prepare background image daynamically
	 */

	private void onPrepareBackgroundImgView() {
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame_root);
		
		mRelative = new CustomRelativeLayout(this);
		ViewGroup.LayoutParams displayParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRelative.setLayoutParams(displayParams);
		layout.addView(mRelative);
		
		imageLiner = new LinearLayout(this);
		imageLiner.setOrientation(LinearLayout.HORIZONTAL);
		
		horiScroll = new CustomHorizontalScrollView(this);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The fixed id lets mainImage be placed above the strip through the ABOVE rule set below.
		horiScroll.setId(1);
		horiScroll.setLayoutParams(relativeParams);
		horiScroll.setBackgroundResource(R.color.down_bar_color);
		
		int w = (int) GreetingApp.getPixels(TypedValue.COMPLEX_UNIT_DIP, 70);//width 70 dp
		// The strip's content is 70 dp high, converted to pixels.
		horiScroll.addView(imageLiner, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, w));
		mRelative.addView(horiScroll);
		
		mainImage = new ImageView(this);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainImage.setScaleType(ScaleType.FIT_XY);
		imageParams.addRule(RelativeLayout.ABOVE, horiScroll.getId());
		mainImage.setLayoutParams(imageParams);
		mRelative.addView(mainImage);
		// mainImage is handed to the layout as the view its editing operations work on.
		mRelative.setEditable(mainImage);//set editable statis because image imageview on which
		//where any operation is performing
	}

	private void addDraggableImage() {
		int index = 0;
		// Shared by every cartoon image; the margins are raw pixels, not dp.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.setMargins(10, 5, 30, 10);// left top right bottom
		for (int imgId : imageArray) {
			CustomImageView img = new CustomImageView(this);
			img.setImageResource(imgId);
			img.setScaleType(ScaleType.FIT_XY);
			img.setPadding(5, 5, 5, 5);
			// Ids run from 0 in array order, matching each image's index in imageArray.
			img.setId(index);
			imageLiner.addView(img,params);
			index++;

		}

	}

	/**
	 * Called when the user clicks the Save button
	 */
	public void onSaveClick(View view) {
		// Clears the selection before the drawing cache is read, so the capture is taken
		// afterwards.
		mRelative.removeAllSelected();//remove all selected fig from durring editing
		mRelative.setDrawingCacheEnabled(true);
		Bitmap bitmap = mRelative.getDrawingCache();
		// Before layout mainImage has zero size and createBitmap would reject it, so a zero size
		// shows a failure message instead.
		if(mainImage.getWidth()>0 && mainImage.getHeight()>0){
			// Crops out the scroll strip: with a 1080x1920 layout and a 210-pixel strip at the
			// bottom, mainImage sits at left 0, top 0, 1080x1710, and only that part is kept.
			bitmap = Bitmap.createBitmap(bitmap, mainImage.getLeft(), mainImage.getTop(),
					mainImage.getWidth(), mainImage.getHeight());
			GreetingApp app = (GreetingApp) getApplication();
			app.setCurrentBitmap(bitmap);
		}
		else {
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
		}
		// The screen closes whether or not the save succeeded.
		finish();
	}

	/**
	 * Called when the user clicks the exit button
	 */
	public void onExitClick(View view) {
		// Asks for confirmation only when the layout reports edits, so an untouched screen closes
		// at once.
		if(mRelative.isEdited()){
			showUserDialog();
		}
		else 
			finish();
	}
	
	private void showUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_query);
		builder.setMessage(R.string.exit_query2);
		builder.setPositiveButton(android.R.string.yes, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialogue = builder.create();
		dialogue.show();
	}
	
	public void onTrashClick(View v){
		mRelative.removeSelected();
	}
	public void onRotateLeftClick(View view){
		// Rotation steps of -10 and 10 go to the layout, which applies them to its current
		// selection.
		mRelative.handleEvent(ROTATE, -10);
	}
	public void onRotateRightClick(View view){
		mRelative.handleEvent(ROTATE, 10);
	}
	public void onZoomInClick(View view){
		// Zoom steps of 3 and -3 go to the layout as SCALE events.
		mRelative.handleEvent(SCALE, 3);
	}
	public void onZoomOutClick(View view){
		mRelative.handleEvent(SCALE , -3);
	}

}
