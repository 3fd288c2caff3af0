/*
 * Robolectric tests of StickerActivity opened from the hub. Setup makes AsyncTasks run on the
 * calling thread, grants storage writes, opens the editor and keeps the layout to which stickers
 * are added after one base child. One test picks each of the five masks and feeds a generated
 * photo through the crop request. It checks each sticker's size and pixels against the mask, then
 * saves into the hub. The other checks that an empty file adds nothing.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.zennefen.newyeargreetings.view.CustomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Button texts in the same order as MASKS, so index m taps the button for mask m.
     */
    private static final String[] MASK_BUTTONS = {"Star", "Circle", "Square", "Burst", "Heart"};
    private static final int[] MASKS = {R.drawable.star, R.drawable.circle, R.drawable.square, R.drawable.brust, R.drawable.heart};

    private MainActivity hub;
    private StickerActivity editor;
    private ViewGroup layout;

    @Before
    public void open() {
        // AsyncTask work runs inline on the caller, so Drive.idle after a crop is enough for the
        // sticker to appear.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        hub = Drive.hub();
        shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = Drive.open(hub, "Sticker", StickerActivity.class);
        // This layout starts with one child; each sticker is added after it.
        layout = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.frame_sticker)).getChildAt(0);
    }

    @Test
    public void eachMaskCutsThePickedPhotoIntoASticker() throws Exception {
        // only the middle square is green: the crop keeps the centred square of the 300x200 photo
        Uri photo = Drive.picture("photo.png", 300, 200, Color.RED, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.BLUE);
        for (int m = 0; m < MASKS.length; m++) {
            Drive.tap(editor, MASK_BUTTONS[m]);
            Drive.crop(editor, photo);
            Drive.idle();
            // One base child plus one sticker per pass; on the third mask (m = 2) the layout holds
            // 4 children.
            assertEquals(m + 2, layout.getChildCount());
            CustomImageView item = (CustomImageView) layout.getChildAt(m + 1);
            Bitmap sticker = Drive.bitmapOf(item);
            Bitmap mask = BitmapFactory.decodeResource(editor.getResources(), MASKS[m]);
            assertEquals(mask.getWidth(), sticker.getWidth());
            assertEquals(mask.getHeight(), sticker.getHeight());
            // Every third pixel in each direction is checked; pixels with alpha between 1 and 254
            // are not checked.
            for (int x = 0; x < mask.getWidth(); x += 3)
                for (int y = 0; y < mask.getHeight(); y += 3) {
                    int alpha = Color.alpha(mask.getPixel(x, y));
                    if (alpha == 0)
                        assertEquals(0, Color.alpha(sticker.getPixel(x, y)));
                    else if (alpha == 255)
                        assertEquals(Color.GREEN, sticker.getPixel(x, y));
                }
        }

        Drive.tap(editor, "Exit");
        // A negative answer to the exit question keeps the editor open with its stickers.
        Drive.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        Bitmap saved = Drive.saveToHub(editor, hub);
        // Green at the centre of the saved picture shows that the stickers reach the hub's
        // picture.
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void anUnreadablePhotoAddsNothing() throws Exception {
        Drive.tap(editor, "Heart");
        File text = new File(editor.getCacheDir(), "notes.txt");
        // An empty file is handed back as the crop result; no sticker may be added for it.
        text.createNewFile();
        // The crop request started by tapping Heart is answered directly with RESULT_OK.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Drive.idle();
        assertEquals(1, layout.getChildCount());
    }
}
