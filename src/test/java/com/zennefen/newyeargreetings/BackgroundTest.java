/*
 * Robolectric tests of the background editor, each opened from a hub that Drive starts from the
 * home screen. They cover tapping thumbnails of the strip (the mark, the big image and the picture
 * the hub gets back), the Custom entry that runs the crop screen on a picked file, a file that is
 * not a picture, and a refused storage permission.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennefen.newyeargreetings.view.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private MainActivity hub;

    /**
     * Keeps the hub in a field so that a test can hand it to Drive.saveToHub after the editor
     * saves.
     */
    private BackgroundActivity open() {
        hub = Drive.hub();
        return Drive.open(hub, "Background", BackgroundActivity.class);
    }

    @Test
    public void aTappedBackgroundIsMarkedShownAndSavedToTheHub() {
        BackgroundActivity editor = open();
        LinearLayout strip = (LinearLayout) ((HorizontalScrollView) editor.findViewById(R.id.imagescroll)).getChildAt(0);
        // The strip holds the Custom entry at child 0 and then one thumbnail for each entry of
        // Const.backgrounds, so child i (i ≥ 1) shows backgrounds[i - 1]; child 6 therefore shows
        // backgrounds[5].
        assertEquals(1 + Const.backgrounds.length, strip.getChildCount());
        assertNotNull(Drive.find(strip.getChildAt(0), "Custom"));

        View second = strip.getChildAt(2), sixth = strip.getChildAt(6);
        // Tapping two thumbnails in turn checks that the mark moves: the first falls back to a
        // transparent ColorDrawable while the last carries image_border.
        second.performClick();
        sixth.performClick();
        assertTrue(second.getBackground() instanceof ColorDrawable);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(R.drawable.image_border, shadowOf(sixth.getBackground()).getCreatedFromResId());
        Bitmap sixthBackground = BitmapFactory.decodeResource(editor.getResources(), Const.backgrounds[5]);
        // A single colour sample stands for the picture: the resource's corner pixel must match a
        // pixel near the corner of the big image.
        assertEquals(sixthBackground.getPixel(0, 0), Drive.bitmapOf((ImageView) editor.findViewById(R.id.main_frame)).getPixel(5, 5));

        Bitmap centre = Drive.saveToHub(editor, hub);
        // The same sample must appear at the middle of the hub's picture after the save.
        assertEquals(sixthBackground.getPixel(0, 0), centre.getPixel(centre.getWidth() / 2, centre.getHeight() / 2));
        // Requires the sample to differ from HubTest.BACKGROUND13, so that the check above depends
        // on the picked background and not on that value.
        assertNotEquals(HubTest.BACKGROUND13, sixthBackground.getPixel(0, 0));

        Drive.tap(editor, "Help");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
    }

    @Test
    public void theCustomIconCropsAPickedPictureIntoTheBigImage() throws Exception {
        BackgroundActivity editor = open();
        // Without this grant, tapping Custom asks for the permission first, as the last test
        // shows.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Drive.tap(editor, "Custom");
        // Drive.picture makes three bands, x * 3 / 300: red for x 0 to 99, green for 100 to 199,
        // blue for 200 to 299, so x 10 is red and x 290 is blue.
        Drive.crop(editor, Drive.picture("picked.png", 300, 200, Color.RED, Color.GREEN, Color.BLUE));
        Bitmap shown = Drive.bitmapOf((ImageView) editor.findViewById(R.id.main_frame));
        assertEquals(300, shown.getWidth()); // no ratio asked: the whole picture
        assertEquals(200, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 100));
        assertEquals(Color.BLUE, shown.getPixel(290, 100));
    }

    @Test
    public void aPictureThatCannotBeReadGivesTheCropErrorToast() throws Exception {
        BackgroundActivity editor = open();
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A text file handed to the crop screen as though it were the picked picture.
        File text = new File(editor.getCacheDir(), "notes.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        Drive.tap(editor, "Custom");
        Drive.crop(editor, android.net.Uri.fromFile(text));
        assertEquals("Unable to crop image try again", ShadowToast.getTextOfLatestToast());
        // After the failed crop the big image holds no bitmap.
        assertNull(Drive.bitmapOf((ImageView) editor.findViewById(R.id.main_frame)));
    }

    @Test
    public void aRefusedPermissionEndsInTheDeniedToast() {
        BackgroundActivity editor = open();
        // The shadow package manager is given a storage permission group with a label and an icon
        // before the request is made.
        PermissionGroupInfo storage = new PermissionGroupInfo();
        storage.name = "android.permission-group.STORAGE";
        storage.labelRes = android.R.string.ok;
        storage.icon = android.R.drawable.ic_menu_gallery;
        shadowOf(editor.getPackageManager()).addPermissionGroupInfo(storage);

        Drive.tap(editor, "Custom");
        // No grant was made, so Custom must request exactly the storage write permission; the test
        // answers that request with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Idling lets the settings dialog that follows the denial be shown.
        Drive.idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(Drive.find(settings.getWindow().getDecorView(), "You need to allow storage permission in Settings manually"));
        // Cancelling the settings dialog ends in the denied toast.
        Drive.tap(settings.getWindow().getDecorView(), "Cancel");
        assertEquals("Storage permissions denied", ShadowToast.getTextOfLatestToast());
    }
}
