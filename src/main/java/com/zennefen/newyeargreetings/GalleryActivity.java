/*
 * Shows saved greeting images one at a time in a ViewFlipper. The user can swipe between them,
 * share the current one or delete it, and the screen carries a banner ad plus one interstitial ad.
 * onCreate fills imagesPath through loadImages, either from an asset folder or from the jpeg files
 * of a storage folder, and then start puts the image at index current into the flipper. Swipes go
 * from SwipeListener to nextImage and previusImage, which build a fresh ImageView, animate to it
 * and drop the old one. The index current, the list imagesPath and the flag fromAssets are shared
 * by loading, display, share and delete, so loadImages has to run before start and before any
 * swipe or button.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends Activity {

    private static final String TAG = GalleryActivity.class.getName();
    /**
     * Intent extra keys read by loadImages. All three are read with getString, so the position has
     * to be sent as a decimal string such as "2", not as an int.
     */
    public static final String INTENT_EXTRAS_FOLDER = "folder";
    public static final String INTENT_EXTRAS_POSITION = "position";
    public static final String INTENT_EXTRAS_PATH = "path";

    /**
     * Images in display order: bare asset names when fromAssets is true, file paths otherwise. The
     * index current points into this list.
     */
    List<String> imagesPath;
    ViewFlipper viewFlipper;
    int current;
    String imagesFolder;
    float currentScale = 1F;
    /**
     * The ImageView now on screen; touch events that reach the activity are forwarded to it.
     */
    ImageView currentView;
    boolean fromAssets;
    private AdView mAdViewTop;
    private InterstitialAd mInterstitial;
    /**
     * Keeps the interstitial from being shown a second time in this activity instance if
     * onAdLoaded fires again.
     */
    private boolean isAdShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        viewFlipper = (ViewFlipper) findViewById (R.id.gallery_viewflipper);
        current = 0;

        // This is the default folder; a folder extra sent in the intent replaces it inside
        // loadImages.
        imagesFolder = Const.storagePath(this);
        fromAssets = false;
        // loadImages has to fill imagesPath and set current before start reads them.
        loadImages();
        start();

        // SwipeListener's constructor takes the leftward-swipe action first, so nextImage runs
        // when the finger moves left and previusImage when it moves right.
        viewFlipper.setOnTouchListener(new SwipeListener(new Runnable() {
            @Override
            public void run() {
                nextImage();
            }
        },new Runnable() {
            @Override
            public void run() {
                previusImage();
            }
        }));
        //ad
        this.mAdViewTop = (AdView) findViewById(R.id.adView_gall);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Start loading the ad in the background.
        mAdViewTop.loadAd(adRequestBuilder.build());


        //interstitial
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        isAdShowed = false;
        // The listener is set before loadAd so that onAdLoaded is caught when the ad arrives.
        mInterstitial.setAdListener(new MyAdListener());
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after destroy makes the null checks in onPause and onResume skip the
        // released banner.
        if (mAdViewTop != null) {
            mAdViewTop.destroy();
            mAdViewTop = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdViewTop!=null) {
            mAdViewTop.pause();
        }
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdViewTop != null) {
            mAdViewTop.resume();
        }
    }

    public void onShareClick (View v) {
        // The current index selects the path collected by loadImages. An asset folder's list holds
        // bare names, so their URI names the asset folder too.
        String imagePath = imagesPath.get(current);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        Uri imageUri = Uri.parse((fromAssets ? "file:///android_asset/" + imagesFolder + "/" : "file:///") + imagePath);
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
    }

    /**
     * Asks for confirmation first; only the Ok button deletes, and Cancel just dismisses the
     * dialog.
     */
    public void onDeleteClick (View v) {

        new AlertDialog.Builder(this).setMessage(R.string.delete_query).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filePath = imagesPath.get(current);
                File file = new File (filePath);
                try {
                    // File.delete answers false rather than throwing when the file can't be
                    // removed, so both failure paths end in the same toast.
                    if (file.delete()) {
                        //update imagesPath;
                        imagesPath.remove(current);
                        // After a delete the gallery restarts at the first image. The old child is
                        // removed so that start adds the only child, or, if the list is now empty,
                        // start shows the no-greeting dialog that closes the activity.
                        current=0;
                        viewFlipper.removeViewAt(0);
                        start();
                    } else {
                        Toast.makeText(GalleryActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exept) {
                    Toast.makeText(GalleryActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("Cancel", null).create().show();

    }

    /**
     * Touches that reach the activity rather than the flipper go to the displayed image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(currentView != null)
            return currentView.onTouchEvent(event);
        else
            return super.onTouchEvent(event);
    }


    /**
     * Reads the extras, chooses the folder, fills imagesPath and sets the starting index. A
     * position extra wins over a path extra.
     */
    private void loadImages () {
        Bundle bundle = getIntent().getExtras();
        String path = null;
        imagesPath = new LinkedList<String>();
        int position = -1;
        if (bundle != null) {
            String folderPath = bundle.getString(INTENT_EXTRAS_FOLDER);
            if (folderPath != null) {
                imagesFolder = folderPath;
            }
            String positionString = bundle.getString(INTENT_EXTRAS_POSITION);
            if (positionString != null) {
                try {
                    // A position that isn't a number, such as "x", falls back to -1, which means
                    // no position was given.
                    position = Integer.parseInt(positionString);
                } catch (NumberFormatException exceptn) {
                    position = -1;
                }
            }
            path = bundle.getString(INTENT_EXTRAS_PATH);
        }
        if (imagesFolder != null) {
            File pathFile = new File(imagesFolder);
            int i = 0;
            String extension;
            if (imagesFolder.contains("file:///android_asset/")) {
                imagesFolder = imagesFolder.replace("file:///android_asset/", "");
                fromAssets = true;
                try {
                    // Every asset entry is taken, with no extension filter; an IOException leaves
                    // the list empty, and start then shows the no-greeting dialog.
                    String[] list = getAssets().list(imagesFolder);
                    for (i = 0; i < list.length; i++) {
                        imagesPath.add(list[i]);
                    }
                }catch (IOException ioex){

                }
            } else if (pathFile.exists() && pathFile.isDirectory()) {
                File[] filesList = pathFile.listFiles();
                for (File currentFile : filesList) {
                    String filePath = currentFile.getAbsolutePath();
                    // The extension is the text after the last dot of the whole path, compared
                    // case-sensitively. /x/card.jpeg gives jpeg and is kept, while card.jpg or
                    // card.JPEG is skipped.
                    i = filePath.lastIndexOf('.');
                    if (i > 0) {
                        extension = currentFile.getAbsolutePath().substring(i + 1);
                    } else {
                        extension = "";
                    }
                    if (extension.equals("jpeg")) {
                        imagesPath.add(currentFile.getPath());
                    }
                }
            }
            // The position is used as given; failing that, the path extra is looked up and matches
            // only when it equals a stored path string exactly.
            if (position != -1) {
                current = position;
            } else if (path != null) {
                current = imagesPath.indexOf(path);

            }
        }

    }

    /**
     * Shows imagesPath[current] as the flipper's only child. For an empty list it shows instead a
     * dialog whose OK button finishes the activity.
     */
    private void start () {
        if (imagesPath.size() > 0) {
            currentView = createImageView();
            viewFlipper.addView(currentView);
            loadImageInView(currentView, imagesPath.get(current));
            viewFlipper.setDisplayedChild(0);
        } else {
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.no_greeting)).setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
    }
    /**
     * Advances with wrap-around: with three images, current 2 becomes 3, which equals the size and
     * resets to 0. With a single image nothing changes.
     */
    private void nextImage () {
        if (imagesPath.size() == 1) {
            return;
        }
        if (++current == imagesPath.size()) {
            current = 0;
        }
        // The animations are set before showNext, because showNext plays whatever in and out
        // animations are set at that moment.
        setSlideToLeftAnimation(viewFlipper, this);
        currentView = createImageView();
        viewFlipper.addView(currentView);
        loadImageInView(currentView, imagesPath.get(current));
        // The new view is child 1. showNext animates to it, and removing child 0 drops the old
        // view, so the flipper again holds one child at index 0, which the pinch handling reads.
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }
    /**
     * Steps back with wrap-around: current 0 becomes -1 and is then set to the last index.
     */
    private void previusImage () {
        if (imagesPath.size() == 1) {
            return;
        }
        if (--current == -1) {
            current = imagesPath.size() - 1;
        }
        setSlideToRightAnimation(viewFlipper, this);
        currentView = createImageView();
        viewFlipper.addView(currentView);
        loadImageInView(currentView, imagesPath.get(current));
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public String getImagesFolder() {
        return imagesFolder;
    }

    public void setImagesFolder(String imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    /**
     * FIT_CENTER scales the whole image to fit the view while keeping its proportions.
     */
    private ImageView createImageView () {
        ImageView view = new ImageView(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    /**
     * Turns a horizontal drag on the flipper into one of two callbacks, decided only from the x
     * positions at finger down and finger up.
     */
    private class SwipeListener implements View.OnTouchListener {

        private Runnable onSwipeLeft;
        private Runnable onSwipeRight;
        private boolean isDragged;
        private boolean isPinch;
        float startX;
        float startY;
        /**
         * Minimum horizontal travel in pixels; a travel of exactly 30 triggers nothing.
         */
        private static final int SWIPE_LENGHT = 30;
        public SwipeListener (Runnable onSwipeRight, Runnable onSwipeLeft) {
            this.onSwipeLeft = onSwipeLeft;
            this.onSwipeRight = onSwipeRight;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN starts a new gesture, clearing the pinch flag and recording the start
            // point. The mask on the next test is needed because the action code carries the
            // pointer index: a second finger with index 1 arrives as 0x0105, which masks to
            // ACTION_POINTER_DOWN (5).
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "onTouch [ACTION DOWN]");
                isDragged = false;
                isPinch = false;
                startX = event.getX();
                startY = event.getY();
            } else if ((event.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_POINTER_DOWN) {

                // A second finger going down makes the gesture a pinch, which swipes nothing, and
                // is passed to the displayed image, which is child 0.
                isPinch = true;
                View currentImg = ((ViewFlipper) v).getChildAt(0);
                currentImg.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // moves are ignored, the swipe is decided on ACTION_UP
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: down at x 200 and up at x 150 is a 50-pixel move left, more than 30, so
                // onSwipeRight runs, which is nextImage. Going up at 250 instead runs
                // previusImage.
                float endX = event.getX();
                if (!isPinch) {
                    if (endX > startX && Math.abs(endX-startX)>SWIPE_LENGHT) {
                        onSwipeLeft.run();
                    }
                    if (endX < startX && Math.abs(endX-startX)>SWIPE_LENGHT) {
                        onSwipeRight.run();
                    }
                }
            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this listener.
            return true;
        }
    }

    /**
     * Decodes one image into the view, reading a file path from storage or an asset name under
     * imagesFolder. decodeStream gives null for data it can't decode, which clears the view. A
     * failed asset open also leaves null, but a failed file open skips setImageBitmap and keeps
     * what the view already showed.
     */
    public void loadImageInView (ImageView view, String filePath) {
        Bitmap bmp = null;
        try {
            if (!fromAssets) {
                try (InputStream in = new FileInputStream(filePath)) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            } else {
                try (InputStream in = getAssets().open(imagesFolder + "/" +filePath)) {
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
            }

            view.setImageBitmap(bmp);
        }catch (IOException ex){

        }
    }
    /**
     * Used when going back: the new image enters from the left and the old one leaves to the
     * right.
     */
    private void setSlideToRightAnimation (ViewFlipper flipper, Activity activity) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_right));
    }
    /**
     * Used when going forward: the new image enters from the right and the old one leaves to the
     * left.
     */
    private void setSlideToLeftAnimation (ViewFlipper flipper, Activity activity) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_right));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_left));
    }

    /**
     * Shows the interstitial as soon as it has loaded, once per activity instance.
     */
    class MyAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(mInterstitial != null && !isAdShowed) {
                isAdShowed = true;
                mInterstitial.show();
            }
        }
    }
}
