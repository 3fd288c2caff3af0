/*
 * Lets the user place masked stickers over the current picture and save the result. The picture
 * comes from the application object, stickers are added to a custom layout above it, and saving
 * crops a snapshot of that layout back into the application object. Tapping a shape button stores
 * the mask shape, checks storage permission and opens a square crop screen. onActivityResult
 * passes the cropped URI to MaskingTask, which downsamples it in getThumbnail, scales it to the
 * mask, keeps only the pixels under the mask and adds the result as a sticker. Toolbar handlers
 * forward rotate, zoom and delete to the layout, and a banner ad follows the activity lifecycle.
 */
package com.zennefen.newyeargreetings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zennefen.newyeargreetings.view.CustomImageView;
import com.zennefen.newyeargreetings.view.CustomRelativeLayout;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerActivity extends FragmentActivity {
    /**
     * Target for the longest side of a picked image; getThumbnail divides by it to choose a sample
     * size.
     */
    private static final int THUMBNAIL_SIZE = 128;
    private LinearLayout mFrame;
    private Uri mImageCaptureUri;
    private AdView mAdViewTop;
    private ImageView mainImage;
    private CustomRelativeLayout mRelative;
    /**
     * Each value maps to one drawable in getSelectedMask.
     */
    private enum MaskShape {STAR, CIRCLE, SQUARE, BRUST, HEART}
    private HelpDialog dialog;

    /**
     * Static, so the shape is shared across instances; onCreate resets it to STAR.
     */
    private static MaskShape maskShape;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        mFrame = (LinearLayout) findViewById(R.id.frame_sticker);
        // Each new screen starts with the star mask until a shape button is tapped.
        maskShape = MaskShape.STAR;
        dialog = new HelpDialog(this);
        // The layout must exist before onResume, which puts the current picture into mainImage.
        addCustomViews();
        mAdViewTop = (AdView) findViewById(R.id.adView_stck);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adRequest);
    }

    private void addCustomViews() {
        mRelative = new CustomRelativeLayout(this);
        // Fills the frame, so the layout's bounds are the area captured on save.
        mFrame.addView(mRelative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainImage = new ImageView(this);
        // FIT_XY stretches the picture to fill its view, and onSaveClick crops to exactly that
        // view's rectangle.
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mRelative.addView(mainImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRelative.setEditable(mainImage);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdViewTop != null) {
            mAdViewTop.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picture is read again on every resume, so a bitmap changed by another screen appears
        // here; a null bitmap leaves the current image in place.
        Bitmap b = ((GreetingApp) getApplication()).getCurrentBitmap();
        if (b != null) mainImage.setImageBitmap(b);
        if (mAdViewTop != null) {
            mAdViewTop.resume();
        }

    }

    public void onTrashClick(View v) {
        mRelative.removeSelected();
    }

    public void onRotateLeftClick(View v) {
        // The rotate buttons pass ROTATE and the zoom buttons SCALE as the first argument; the sign
        // of the second gives the direction.
        mRelative.handleEvent(CartoonActivity.ROTATE, -10);
    }

    public void onRotateRightClick(View v) {
        mRelative.handleEvent(CartoonActivity.ROTATE, 10);
    }

    public void onZoomInClick(View v) {
        mRelative.handleEvent(CartoonActivity.SCALE, 3);
    }

    public void onZoomOutClick(View v) {
        mRelative.handleEvent(CartoonActivity.SCALE, -3);
    }

    public void onSaveClick(View v) {
        // Selection markers are cleared first so they are not captured in the saved picture.
        mRelative.removeAllSelected();
        // The drawing cache gives one bitmap of the whole layout, with the base picture and
        // stickers together.
        mRelative.setDrawingCacheEnabled(true);
        Bitmap bitmap = mRelative.getDrawingCache();
        // A base image with no size yet has nothing to crop, so the save is reported as failed;
        // the screen closes in both cases.
        if (mainImage.getWidth() > 0 && mainImage.getHeight() > 0) {
            // Crops the layout snapshot to the base image's rectangle, using its position within
            // the layout.
            Bitmap output = Bitmap.createBitmap(bitmap, mainImage.getLeft(), mainImage.getTop(), mainImage.getWidth(), mainImage.getHeight());
            ((GreetingApp) getApplication()).setCurrentBitmap(output);
        } else {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public void onExitClick(View v) {
        // An unedited screen closes at once; otherwise the user confirms before the edits are
        // discarded.
        if (mRelative.isEdited()) {
            showUserDialog();
        } else {
            finish();
        }
    }

    public void onHelpClick(View v) {
        dialog.show(R.drawable.sticker_help);
    }

    private void showUserDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.exit_query);
        alertDialog.setMessage(R.string.exit_query2);
        // Confirming closes without calling setCurrentBitmap, so the edits are not kept.
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    public void onMaskClick(View v) {
        // Any other view returns without opening the picker.
        if (v.getId() == R.id.sticker1) {
            maskShape = MaskShape.STAR;
        } else if (v.getId() == R.id.sticker2) {
            maskShape = MaskShape.CIRCLE;
        } else if (v.getId() == R.id.sticker3) {
            maskShape = MaskShape.SQUARE;
        } else if (v.getId() == R.id.sticker4) {
            maskShape = MaskShape.BRUST;
        } else if (v.getId() == R.id.sticker5) {
            maskShape = MaskShape.HEART;
        } else {
            return;
        }

        startImagePicker();
    }
    private void startImageSelector() {

        // Requests a square crop with guidelines shown; the result arrives in onActivityResult.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(StickerActivity.this);
    }

    private void startImagePicker() {
        // If the permission is already held the picker opens at once; otherwise PermissionX asks,
        // explains after a denial, can send the user to Settings, and opens the picker only when
        // everything is granted.
        if (ContextCompat.checkSelfPermission(StickerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startImageSelector();
        } else {
            PermissionX.init(StickerActivity.this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason(new ExplainReasonCallback() {
                        @Override
                        public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                            scope.showRequestReasonDialog(deniedList, "In order to get custom sticker , app requires external storage permission", "OK", "Cancel");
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
                            if (allGranted) {
                                startImageSelector();
                            } else {
                                Toast.makeText(StickerActivity.this, "Storage permissions denied", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the crop screen are handled, and a cancelled crop does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Decoding and masking run on a background thread, and the sticker is added in
                // onPostExecute on the UI thread.
                new MaskingTask().execute(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Unable to crop image try again", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size. It returns null when the dimensions cannot be read.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = this.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // A dimension of -1 means the stream could not be decoded as an image.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // This is integer division: a 1000-pixel side gives 1000/128 = 7, so ratio 7.0, and any
        // side up to 128 gives 1.0.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // For ratio 7.0 this gives 4, so a 1000-pixel side decodes to about 250 pixels.
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The stream is opened again because the first decode already read it.
        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    private static int getPowerOfTwoForSampleRatio(double ratio) {
        // Rounds down to a power of two, so 7 gives 4 and 8 gives 8; a ratio below 1 floors to 0
        // and becomes 1.
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }


    /**
     * Decodes a new mask bitmap on each call, so the caller owns it and may recycle it.
     */
    private Bitmap getSelectedMask() {
        Bitmap toReturn = null;
        switch (maskShape) {
            case STAR:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.star);
                break;
            case SQUARE:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.square);
                break;
            case CIRCLE:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
                break;
            case BRUST:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.brust);
                break;
            case HEART:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
                break;
            default:
                toReturn = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
                break;
        }

        return toReturn;
    }

    private class MaskingTask extends AsyncTask<Uri, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Uri... params) {
            Bitmap toReturn = null;
            Bitmap sourceOriginal = null;
            Bitmap maskOriginal = null;
            try {
                sourceOriginal = getThumbnail(params[0]);
                maskOriginal = getSelectedMask();
                // The source is stretched to the mask's size, ignoring its own aspect ratio, so
                // both bitmaps share one coordinate space.
                sourceOriginal = Bitmap.createScaledBitmap(sourceOriginal, maskOriginal.getWidth(), maskOriginal.getHeight(), false);
                // Mask it
                toReturn = Bitmap.createBitmap(maskOriginal.getWidth(), maskOriginal.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(toReturn);
                Paint mPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the pixels already drawn only where the mask is opaque, weighted by
                // the mask's alpha, so the source is drawn first and the mask second with this
                // mode.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(sourceOriginal, 0, 0, null);
                mCanvas.drawBitmap(maskOriginal, 0, 0, mPaint);
                mPaint.setXfermode(null);
            } catch (Exception e) {
                // masking failed; whatever was built so far is returned
            } finally {
                // Both inputs are recycled whether or not masking succeeded; toReturn is a
                // separate bitmap and stays usable.
                if (sourceOriginal != null) {
                    sourceOriginal.recycle();
                }
                if (maskOriginal != null) {
                    maskOriginal.recycle();
                }
            }
            return toReturn;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If masking failed, no sticker is added.
            if (bitmap == null) {
                return;
            }
            CustomImageView im = new CustomImageView(StickerActivity.this, true);
            im.setImageBitmap(bitmap);
            // The sticker joins the same layout that onSaveClick captures, so it becomes part of
            // the saved picture.
            mRelative.addSticker(im);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the ad and clears the reference, so the null checks in onPause and onResume
        // skip it from then on.
        if (mAdViewTop != null) {
            mAdViewTop.destroy();
            mAdViewTop = null;
        }
    }
}
