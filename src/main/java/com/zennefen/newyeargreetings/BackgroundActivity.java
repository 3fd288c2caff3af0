/*
 * Lets the user pick a background for the greeting, either from a horizontal strip of bundled
 * drawables or by cropping a picture of their own, and hands the chosen image to the application
 * object. onCreate builds the thumbnail strip, where each thumbnail's view id is its index into
 * the backgrounds array, so the shared onClick can map a tap back to a drawable. The custom icon
 * first makes sure storage permission is held, then starts the cropper, whose result comes back in
 * onActivityResult and is shown in mainImage. onSaveClick snapshots whatever mainImage is drawing
 * into GreetingApp and closes the screen.
 */
package com.zennefen.newyeargreetings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zennefen.newyeargreetings.view.HelpDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

public class BackgroundActivity extends FragmentActivity implements OnClickListener{
	
	private static final int PICK_FROM_FILE = 3;
	private static final int CROP_FROM_CAMERA = 2;
    /**
     * Thumbnail view ids are indices into this array, so its order fixes which background each
     * thumbnail shows.
     */
    private final int imageArray[] = Const.backgrounds;
	private ImageView mainImage;
	/**
	 * The thumbnail that currently has the selection border, so the next tap can clear it; null
	 * until the first thumbnail is tapped.
	 */
	private ImageView currentSelectedIv;
	private Resources mRes;
	private Uri mImageCaptureUri;
	private AdView mAdViewTop;
	private HorizontalScrollView horiScroll;
	/**
	 * One set of decode options shared by every thumbnail decode in getThumnailBg.
	 */
	private Options opts;
	private HelpDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);
		dialog = new HelpDialog(this);
		mRes =  getResources();
		opts = new Options();
		// Each thumbnail is decoded at one eighth of its width and height, so 1/64 of the pixels;
		// an 800x1200 drawable decodes to 100x150.
		opts.inSampleSize = 8; 
		onPrepareBackgroundImgView();
		mAdViewTop = (AdView) this.findViewById(R.id.adView_bg);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdViewTop.loadAd(adRequest);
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
		if (mAdViewTop != null)
			mAdViewTop.resume();
	}

	/**
	 * Called when the user clicks the Help
	 */
	public void onHelpClick(View view) {
		dialog.show(R.drawable.background_help);
	}

	/**
	 * Call method to prepare background image daynamically
	 */

	public void onPrepareBackgroundImgView() {

		mainImage = (ImageView) findViewById(R.id.main_frame);
		horiScroll = (HorizontalScrollView) findViewById(R.id.imagescroll);
		LinearLayout iconListLinear = new LinearLayout(this);

		// other icons
		int w = (int) GreetingApp.getPixels(TypedValue.COMPLEX_UNIT_DIP,70);// icon size is 70 dp
		// One params object is shared by all thumbnails: width is 70 dp in pixels and height fills
		// the strip, but the margins are raw pixels, not dp.
		LayoutParams params = new LayoutParams(w, LayoutParams.MATCH_PARENT);
		params.setMargins(10, 5, 30, 10);//left top right bottom
		iconListLinear.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single child, so the custom icon and all thumbnails go
		// into this one horizontal LinearLayout.
		horiScroll.addView(iconListLinear);
		
		//add custom background icon
		iconListLinear.addView(getCustomBackgroundIcon());

		// Builds one thumbnail per entry of imageArray, after the custom icon, so the custom icon
		// is always first in the strip.
		for (int i = 0; i < imageArray.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setPadding(5, 5, 5, 5);
			Bitmap bmp = getThumnailBg(i);
			iv.setImageBitmap(bmp);
			iv.setOnClickListener(this);
			// The id equals the array index; onClick reads it back to choose the full-size
			// drawable.
			iv.setId(i);
			iconListLinear.addView(iv);
		}
		horiScroll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflated with no parent, so the custom icon gets its own click listener instead of the
	 * shared onClick and never takes part in the thumbnail border logic.
	 */
	private View getCustomBackgroundIcon(){
		View v = LayoutInflater.from(this).inflate(R.layout.custom_bg_icon, null);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
               onCustomBgIconClick();
			}
		});
		return v;
	}
	/**
	 * With storage permission already granted the cropper opens at once; otherwise PermissionX
	 * asks for it, showing an explanation dialog after a denial and a settings dialog when it can
	 * no longer ask, and the cropper opens only when every requested permission is granted.
	 */
	private void onCustomBgIconClick(){
		if(ContextCompat.checkSelfPermission(this, 
				Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED){
			startCropActivity();
		}
		else {
			PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.onExplainRequestReason(new ExplainReasonCallback() {
				@Override
				public void onExplainReason(ExplainScope scope, List<String> deniedList) {
					scope.showRequestReasonDialog(deniedList, "In order to get custom background , app requires external storage permission", "OK", "Cancel");
				}
			})
			.onForwardToSettings(new ForwardToSettingsCallback() {
				@Override
				public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					scope.showForwardToSettingsDialog(deniedList, "You need to allow storage permission in Settings manually", "OK", "Cancel");
				}
			})
			.request(new RequestCallback() {
				@Override
				public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
					if(allGranted){
						startCropActivity();
					}
					else {
						Toast.makeText(BackgroundActivity.this, "Storage permissions denied", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

		/**
		 * The cropper's result is delivered to onActivityResult under
		 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; guidelines are drawn over the crop area.
		 */
		private void startCropActivity() {
				CropImage.activity()
						.setGuidelines(CropImageView.Guidelines.ON)
						.start(this);
			}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the cropper's request code is handled; other results are ignored here.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				// The cropped image replaces the background in mainImage; the previously bordered
				// thumbnail keeps its border.
				Uri resultUri = result.getUri();
				mainImage.setImageURI(resultUri);
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Toast.makeText(this,"Unable to crop image try again", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * This method prepare thumbnails image bitmap which is torender on imageviews
	 */
	private Bitmap getThumnailBg(int index) {
		// Decodes the full drawable resource with the shared opts, so the returned bitmap is the
		// downsampled thumbnail, not the full image.
		Bitmap bmp = BitmapFactory.decodeResource(mRes, imageArray[index], opts);
		// The thumbnail is drawn without density scaling.
		bmp.setDensity(Bitmap.DENSITY_NONE);
		return bmp;
	}
	

	/**
	 * Called when the user clicks the Save button
	 */
	public void onSaveClick(View view) {
		GreetingApp app = (GreetingApp) getApplication();
		// The drawing cache captures mainImage as it is currently drawn at its on-screen size;
		// CartoonActivity.onResume reads this bitmap back from GreetingApp.
		mainImage.setDrawingCacheEnabled(true);
		app.setCurrentBitmap(mainImage.getDrawingCache());
		finish();
	}

	/**
	 * Called when the user clicks the exit button
	 */
	public void onExitClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The view id is the thumbnail's index into imageArray.
		int index = v.getId();
		ImageView iv = (ImageView) v;
		// The range check limits selection to ids set in the thumbnail loop.
		if (index >= 0 && index < imageArray.length) {
			// Clears the old border before bordering the new thumbnail, so at most one thumbnail
			// is marked at a time.
			if (currentSelectedIv != null) {
				currentSelectedIv.setBackgroundColor(Color.TRANSPARENT);
			}
			iv.setBackgroundResource(R.drawable.image_border);
			// The main frame shows the full-resolution drawable, not the downsampled thumbnail.
			mainImage.setImageResource(imageArray[index]);
			currentSelectedIv = iv;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the thumbnail views, and their bitmaps with them, when the screen is destroyed.
		horiScroll.removeAllViews();
		horiScroll = null;
		if (mAdViewTop != null) {
			mAdViewTop.destroy();
			mAdViewTop = null;
		}
	}
}
