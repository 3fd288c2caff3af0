/*
 * Robolectric tests of MainActivity, the picture hub. They cover the default picture, the four
 * editor buttons and help, and the exit question, which depends on GreetingApp's updated flag.
 * They also cover saving the current bitmap as a watermarked JPEG that then opens in the gallery,
 * and the failure toast when the app holds no data. State is shared through the GreetingApp
 * instance: setCurrentBitmap and clearData change what the hub shows, asks and saves.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.zennefen.newyeargreetings.view.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * Expected colour at pixel (5, 5) of the hub's default centre image.
     */
    static final int BACKGROUND13 = Color.parseColor("#4E342E");

    @Test
    public void hubShowsTheDefaultPictureOpensEachEditorAndHelp() {
        MainActivity hub = Drive.hub();
        assertEquals(BACKGROUND13, Drive.bitmapOf((ImageView) hub.findViewById(R.id.centerImage)).getPixel(5, 5));
        Drive.open(hub, "Background", BackgroundActivity.class);
        Drive.open(hub, "Cartoon", CartoonActivity.class);
        Drive.open(hub, "Text", TextActivity.class);
        Drive.open(hub, "Sticker", StickerActivity.class);

        Drive.tap(hub, "Help");
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitAndBackAskOnlyWhenThePictureWasEdited() {
        MainActivity hub = Drive.hub();
        GreetingApp app = (GreetingApp) hub.getApplication();
        // After setting a bitmap the app reports isUpdated, which makes Exit ask before leaving.
        app.setCurrentBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

        Drive.tap(hub, "Exit");
        // Kept so a later check can show that back press opens a new dialog rather than showing
        // this one again.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A negative answer keeps the hub open and leaves the updated flag set.
        Drive.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(hub.isFinishing());
        assertTrue(app.isUpdated());

        hub.onBackPressed();
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        // A positive answer finishes the hub and clears the updated flag.
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());
        assertFalse(app.isUpdated());

        MainActivity unedited = Drive.hub();
        // reset drops the recorded dialogs, so a null latest dialog proves that the unedited hub
        // exits without asking.
        ShadowAlertDialog.reset();
        Drive.tap(unedited, "Exit");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(unedited.isFinishing());
    }

    @Test
    public void saveWritesAWatermarkedJpegAndOpensTheGalleryOnIt() {
        MainActivity hub = Drive.hub();
        Bitmap white = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ((GreetingApp) hub.getApplication()).setCurrentBitmap(white);

        Drive.tap(hub, "Save");
        assertEquals(hub.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        Intent gallery = shadowOf(hub).peekNextStartedActivity();
        String path = gallery.getStringExtra("path");
        File file = new File(path);
        assertEquals(Const.storagePath(hub), file.getParent());
        // The file name must be exactly fourteen digits followed by .jpeg.
        assertTrue(file.getName().matches("\\d{14}\\.jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        int marked = 0;
        // The watermark is looked for in a 50 by 20 box near the bottom left (x 10 to 59, y 170 to
        // 189 of 200); more than 20 pixels there with red below 200 means something darker than
        // white was drawn.
        for (int x = 10; x < 60; x++)
            for (int y = 170; y < 190; y++)
                if (Color.red(saved.getPixel(x, y)) < 200)
                    marked++;
        assertTrue("no watermark", marked > 20);
        // OR-ing 0x030303 accepts channels from 252 to 255, which allows small JPEG error at a
        // point away from the watermark that must stay white.
        assertEquals(Color.WHITE, saved.getPixel(150, 60) | 0x030303);

        GalleryActivity shown = Drive.next(hub, GalleryActivity.class);
        // The gallery must open on the saved file: its current index points at the same path.
        assertEquals(path, shown.imagesPath.get(shown.current));
    }

    @Test
    public void withNothingToSaveTheHubStays() {
        MainActivity hub = Drive.hub();
        ((GreetingApp) hub.getApplication()).clearData();
        Drive.tap(hub, "Save");
        assertEquals(hub.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(hub.isFinishing());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
