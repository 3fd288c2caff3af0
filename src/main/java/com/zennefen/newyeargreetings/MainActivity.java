/*
 * Edits the greeting image held by the GreetingApp application object. On each resume it shows
 * that object's current bitmap, and four panels open the background, cartoon, text and sticker
 * screens. Save asks the application to write the image. On success it opens the gallery at the
 * saved path and closes this screen. Back and exit both ask GreetingApp whether the image was
 * edited; if it was, a dialog must be confirmed before the data is cleared and the screen
 * finishes. A banner ad is loaded once and then paused, resumed and destroyed along with the
 * activity.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennefen.newyeargreetings.view.HelpDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as its own click listener, so a single onClick routes all four panels by comparing view
 * identity.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private View background;
    private View cartoon;
    private View text;
    private View sticker;
    private HelpDialog dialog;
    private ImageView centerImage;
    private AdView mAdViewTop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        centerImage = (ImageView) findViewById(R.id.centerImage);

        background = findViewById(R.id.ll1);
        background.setOnClickListener(this);

        cartoon = findViewById(R.id.ll2);
        cartoon.setOnClickListener(this);

        text = findViewById(R.id.ll3);
        text.setOnClickListener(this);

        sticker = findViewById(R.id.ll4);
        sticker.setOnClickListener(this);

        // Created once and reused for every help request until onDestroy.
        dialog = new HelpDialog(this);

        mAdViewTop = (AdView) findViewById(R.id.adView_main);
        AdRequest adrequest = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adrequest);


    }

    @Override
    public void onResume() {
        super.onResume();
        GreetingApp app = (GreetingApp) getApplication();
        Bitmap bm = app.getCurrentBitmap();
        // Read again on every resume, so a bitmap changed while another screen was in front is
        // shown on return.
        centerImage.setImageBitmap(bm);
        if (mAdViewTop != null)
            mAdViewTop.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdViewTop != null)
            mAdViewTop.pause();
    }


    @Override
    public void onBackPressed() {
        GreetingApp app = (GreetingApp) getApplication();
        // Same check as onExitClick, so the back key cannot leave an edited image without
        // confirmation.
        if (app.isUpdated())
            showUserDialog();
        else
            finish();
    }

    /**
     * Save current image
     */
    public void onSaveClick(View view) {
        GreetingApp app = (GreetingApp) getApplication();
        // A null path means the save failed; otherwise the path is passed to the gallery screen.
        String path = app.saveCurrentImage();
        if (path != null) {
            Toast toast = Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT);
            toast.show();
            //Go to next activity showing created image.
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra(GalleryActivity.INTENT_EXTRAS_PATH, path);
            startActivity(intent);
            // Finishing after starting the gallery means that going back from there does not
            // return to this editor.
            finish();
        } else {
            Toast toast = Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * check if current image is edited and show user message
     */
    public void onExitClick(View view) {
        GreetingApp app = (GreetingApp) getApplication();
        boolean isUpdated = app.isUpdated();
        if (isUpdated) {
            showUserDialog();
        } else {
            finish();
        }
    }

    /**
     * Show dialog asking user for confirmation for Moving out from MainActivity back to home screen .
     */
    private void showUserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.exit_query);
        builder.setMessage(R.string.exit_query2);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Clear the application's stored data and exit
                GreetingApp app = (GreetingApp) getApplication();
                // Data is cleared only when the user confirms; the cancel button just dismisses
                // the dialog and stays on this screen.
                app.clearData();
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog exitAlert = builder.create();
        exitAlert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdViewTop != null) {
            mAdViewTop.destroy();
            // Cleared once destroyed; onResume and onPause check for null before using the ad
            // view.
            mAdViewTop = null;
        }
        dialog.finish();
        dialog = null;
    }

    public void onHelpClick(View view) {
        // Passes the drawable that the help dialog shows for this screen.
        dialog.show(R.drawable.mainscreen_help);
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        Intent intent = null;
        // Compares identity against the stored panel views; a click from any other view leaves
        // intent null and nothing is started.
        if (v == background) {
            intent = new Intent(MainActivity.this, BackgroundActivity.class);
        } else if (v == cartoon) {
            intent = new Intent(MainActivity.this, CartoonActivity.class);
        } else if (v == text) {
            intent = new Intent(MainActivity.this, TextActivity.class);
        } else if (v == sticker) {
            intent = new Intent(MainActivity.this, StickerActivity.class);
        }

        if (intent != null)
            startActivity(intent);
    }
}
