/*
 * Shows the help pages, which are images in the compressed asset folder, one at a time in a
 * ViewFlipper, with an interstitial ad shown once it loads. onCreate lists the asset names through
 * loadImages, and start shows the page at index current. SwipeListener then calls nextImage or
 * previusImage, which stop at the first and last page instead of wrapping. The shared index
 * current and the list imagesPath have to be filled by loadImages before start or any swipe.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class HelpActivity extends Activity {

    private static final String TAG = HelpActivity.class.getName();
    /**
     * Read with getString, so the position extra has to be a decimal string.
     */
    public static final String INTENT_EXTRAS_FOLDER = "folder";
    public static final String INTENT_EXTRAS_POSITION = "position";
    public static final String INTENT_EXTRAS_PATH = "path";

    /**
     * Bare asset names from the compressed folder; loadImageInView adds the folder prefix.
     */
    List<String> imagesPath;
    ViewFlipper viewFlipper;
    int current;
    String imagesFolder;
    float currentScale = 1F;
    ImageView currentView;
    boolean fromAssets;
    private InterstitialAd mInterstitial;
    /**
     * Keeps the interstitial from being shown a second time if onAdLoaded fires again.
     */
    private boolean isAdShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        viewFlipper = (ViewFlipper) findViewById (R.id.help_viewflipper);
        current = 0;

        // Default folder, replaced by a folder extra if one is sent; the listing itself reads the
        // compressed asset folder.
        imagesFolder = Const.storagePath(this);
        fromAssets = false;
        loadImages();
        start();

        // nextImage runs when the finger moves left and previusImage when it moves right, given
        // the constructor's parameter order.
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

        //interstitial
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        isAdShowed = false;
        // The listener is set before loadAd so that onAdLoaded is caught.
        mInterstitial.setAdListener(new MyAdListener());
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Touches that reach the activity rather than the flipper go to the displayed page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(currentView != null)
            return currentView.onTouchEvent(event);
        else
            return super.onTouchEvent(event);
    }


    /**
     * Reads the position extra and lists the compressed asset folder into imagesPath. A position
     * that isn't a number leaves current at 0.
     */
    private void loadImages () {
        Bundle bundle = getIntent().getExtras();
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
                    position = Integer.parseInt(positionString);
                } catch (NumberFormatException exceptn) {
                    position = -1;
                }
            }
            bundle.getString(INTENT_EXTRAS_PATH);
        }

            int i = 0;


                fromAssets = true;
                try {
                    String folderName = "compressed";
                    // All entries are taken, with no extension filter; an IOException leaves the
                    // list empty.
                    String[] list = getAssets().list(folderName);
                    for (i = 0; i < list.length; i++) {
                        imagesPath.add(list[i]);
                    }
                }catch (IOException ioex){

            }
        // A given position replaces the starting index 0.
        if (position != -1) {
            current = position;
        }

    }

    /**
     * Shows imagesPath[current] as the flipper's only child.
     */
    private void start () {
        currentView = createImageView();
        viewFlipper.addView(currentView);
        loadImageInView(currentView, imagesPath.get(current));
        viewFlipper.setDisplayedChild(0);

    }
    /**
     * Moves forward without wrapping: with three pages, current 2 becomes 3, equals the size, is
     * set back to 2, and nothing animates.
     */
    private void nextImage () {
        if (imagesPath.size() == 1) {
            return;
        }
        if (++current == imagesPath.size()) {
            current = imagesPath.size() - 1;
            return;
        }
        // The animations are set before showNext, because showNext plays the ones set at that
        // moment.
        setSlideToLeftAnimation(viewFlipper, this);
        currentView = createImageView();
        viewFlipper.addView(currentView);
        loadImageInView(currentView, imagesPath.get(current));
        viewFlipper.showNext();
        // Removing the old child 0 leaves the new page as the only child, at index 0, where the
        // pinch handling looks.
        viewFlipper.removeViewAt(0);
    }

    /**
     * Moves back without wrapping: at current 0 the decrement gives -1, which is reset to 0 with
     * no animation.
     */
    private void previusImage () {
        if (imagesPath.size() == 1) {
            return;
        }
        if (--current == -1) {
            current = 0;
            return;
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

    private ImageView createImageView () {
        ImageView view = new ImageView(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the page to fill the view in both directions, ignoring its proportions.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    /**
     * Turns a horizontal drag on the flipper into one of two callbacks, decided from the x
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

            // ACTION_DOWN starts a new gesture. The next test masks the action because a second
            // finger with index 1 arrives as 0x0105, which masks to ACTION_POINTER_DOWN (5).
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDragged = false;
                isPinch = false;
                startX = event.getX();
                startY = event.getY();
            } else if ((event.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_POINTER_DOWN) {
                // A second finger makes the gesture a pinch, which swipes nothing.
                isPinch = true;

                View currentImg = ((ViewFlipper) v).getChildAt(0);
                currentImg.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // moves are ignored, the swipe is decided on ACTION_UP
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: down at x 200 and up at x 150 is a 50-pixel move left, so onSwipeRight
                // runs, which is nextImage.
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
     * Opens the page under the compressed asset folder. When opening or decoding fails, the trace
     * is printed and the view is cleared with null.
     */
    public void loadImageInView (ImageView view, String filePath) {
        Bitmap bmp;
        try (InputStream in = getAssets().open("compressed/" +filePath)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        }

        view.setImageBitmap(bmp);
    }
    /**
     * Used when going back: the new page enters from the left and the old one leaves to the right.
     */
    private void setSlideToRightAnimation (ViewFlipper flipper, Activity activity) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_right));
    }
    /**
     * Used when going forward: the new page enters from the right and the old one leaves to the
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
