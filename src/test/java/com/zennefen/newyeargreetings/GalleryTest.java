/*
 * Robolectric tests of the gallery screen. Greetings are written as JPEG files into
 * Const.storagePath and opened through the "path" extra; they are then swiped with wrap-around,
 * shared through a chooser, and deleted until the no-greeting dialog closes the screen. Other
 * tests open the screen with nothing saved, or an asset folder through the "folder" extra. shown()
 * tells which greeting is displayed by the width of the bitmap.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private GalleryActivity gallery;

    /** Saves greetings 10, 20, ... pixels wide, so that the width tells which one is shown. */
    private static String[] saveGreetings(int count) throws Exception {
        // The same folder the app saves greetings in, so the gallery lists these files.
        File folder = new File(Const.storagePath(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            // The names differ only in the digit i before ".jpeg", which shown() reads back from
            // the width; this works only for fewer than ten greetings.
            File file = new File(folder, "2027010100000" + i + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Greeting i is 10 × (i + 1) pixels wide: i = 0 gives 10, i = 2 gives 30.
                Bitmap.createBitmap(10 * (i + 1), 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            paths[i] = file.getPath();
        }
        return paths;
    }

    private GalleryActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        if (extra != null)
            intent.putExtra(extra, value);
        return gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private String shown() {
        // Maps the width back to the digit: width 20 gives 20 / 10 - 1 = 1, so the path ending in
        // "1.jpeg".
        int width = Drive.bitmapOf(gallery.currentView).getWidth();
        for (String path : gallery.imagesPath)
            if (path.endsWith((width / 10 - 1) + ".jpeg"))
                return path;
        return null;
    }

    /** A swipe over the pictures; to the left (true) shows the next one. */
    private void swipe(boolean left) {
        float[] c = Drive.centre(gallery.findViewById(R.id.gallery_viewflipper));
        // Moves 120 pixels across the middle of the flipper; a left swipe starts 60 to the right
        // and ends 60 to the left.
        float from = left ? c[0] + 60 : c[0] - 60, to = left ? c[0] - 60 : c[0] + 60;
        Drive.drag(gallery, from, c[1], to, c[1], to, c[1]);
    }

    @Test
    public void greetingsAreSwipedWithWrapAroundSharedAndDeleted() throws Exception {
        String[] paths = saveGreetings(3);
        // An empty .png beside the first greeting; the count of 3 below shows that it is not
        // listed.
        new File(paths[0].replace(".jpeg", ".png")).createNewFile();
        open("path", paths[1]);
        assertEquals(3, gallery.imagesPath.size());
        assertEquals(paths[1], shown());
        // The opened greeting's index in the gallery's own order, which the test does not assume.
        int at = gallery.imagesPath.indexOf(paths[1]);
        for (int step = 1; step <= 3; step++) {
            swipe(true);
            // Three left swipes pass every greeting and wrap back: with at = 1 they show entries
            // 2, 0 and 1.
            assertEquals(gallery.imagesPath.get((at + step) % 3), shown());
        }
        for (int step = 1; step <= 3; step++) {
            swipe(false);
            // Adding 3 keeps the index from going negative: with at = 1 the right swipes show 0, 2
            // and 1.
            assertEquals(gallery.imagesPath.get((at + 3 - step) % 3), shown());
        }

        Drive.tap(gallery, "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // After six swipes the opened greeting is shown again, so Share must send paths[1];
        // comparing Files ignores how the URI spells the path.
        assertEquals(new File(paths[1]), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

        // The first entry of the list other than the one about to be deleted, which the screen is
        // expected to show next.
        String first = gallery.imagesPath.get(at == 0 ? 1 : 0);
        Drive.tap(gallery, "Delete");
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(paths[1]).exists());
        assertEquals(2, gallery.imagesPath.size());
        assertEquals(first, shown());

        // Deleting the last two greetings leaves none, which brings up the no-greeting message.
        for (int left = 2; left > 0; left--) {
            Drive.tap(gallery, "Delete");
            Drive.answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(gallery.getString(R.string.no_greeting), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void withNoGreetingTheScreenCloses() {
        // No extra and nothing saved in this test, so the screen has no greeting to show.
        open(null, null);
        assertEquals(gallery.getString(R.string.no_greeting), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void anAssetFolderListsItsPictures() {
        // An asset folder URI lists its files by bare name, three of them with help1.png first;
        // Share sends the folder URI joined with that name.
        open("folder", "file:///android_asset/compressed");
        assertEquals(3, gallery.imagesPath.size());
        assertEquals(gallery.imagesPath.get(0), "help1.png");
        assertNotNull(Drive.bitmapOf(gallery.currentView));
        assertEquals(View.VISIBLE, gallery.currentView.getVisibility());
        Drive.tap(gallery, "Share");
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///android_asset/compressed/help1.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
