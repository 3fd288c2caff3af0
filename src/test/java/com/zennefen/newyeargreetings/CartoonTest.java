/*
 * A Robolectric test of the cartoon editor, opened from the hub. Thumbnails are dragged from the
 * strip onto the picture, then selected, turned, zoomed, moved and trashed. Exit asks for
 * confirmation once something has changed, and closes at once when nothing has. Saving must give
 * the hub a picture that shows the cartoon but no yellow selection mark.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennefen.newyeargreetings.view.CustomImageView;
import com.zennefen.newyeargreetings.view.CustomRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartoonTest {

    private CartoonActivity editor;
    private CustomRelativeLayout layout;
    private ImageView picture;

    private MainActivity open() {
        MainActivity hub = Drive.hub();
        editor = Drive.open(hub, "Cartoon", CartoonActivity.class);
        // Inside the layout, child 1 is the picture; items are appended after the first two
        // children, so they start at index 2.
        layout = (CustomRelativeLayout) ((ViewGroup) editor.findViewById(R.id.frame_root)).getChildAt(0);
        picture = (ImageView) layout.getChildAt(1);
        return hub;
    }

    private ViewGroup strip() {
        // The strip is the view with id 1 in the layout, and its first child holds one thumbnail
        // for each cartoon.
        return (ViewGroup) ((ViewGroup) layout.findViewById(1)).getChildAt(0);
    }

    /** Drags the strip's thumbnail onto the picture at (x, y), picture pixels; returns the items. */
    private List<View> dropCartoon(int thumbnail, int x, int y) {
        float[] from = Drive.centre(strip().getChildAt(thumbnail));
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // The path first goes 40 pixels straight up, so the strip's vertical check leaves the
        // touch to the thumbnail; it then lets go at picture pixel (x, y), turned into window
        // pixels, where drop adds the cartoon if the point lies on the picture.
        Drive.drag(editor, from[0], from[1], from[0], from[1] - 40, at[0] + x, at[1] + y, at[0] + x, at[1] + y);
        List<View> items = new ArrayList<>();
        // Starts at 2, after the layout's first two children, so only the added items are
        // returned.
        for (int i = 2; i < layout.getChildCount(); i++)
            items.add(layout.getChildAt(i));
        return items;
    }

    @Test
    public void cartoonsAreDroppedMovedTurnedZoomedRemovedAndSaved() {
        MainActivity hub = open();
        assertEquals(Const.cartoons.length, strip().getChildCount());
        List<View> items = dropCartoon(0, 80, 80);
        assertEquals(1, items.size());
        View first = items.get(0);
        assertTrue(first instanceof CustomImageView);
        // addItem centres the item on the drop point (x minus half its width), so its middle lies
        // within 2 pixels of 80.
        assertEquals(80, first.getX() + first.getWidth() / 2f, 2);
        items = dropCartoon(1, 220, 150);
        assertEquals(2, items.size());
        View second = items.get(1);
        assertNotNull(second.getBackground()); // the new one is selected
        assertNull(first.getBackground());

        Drive.tapAt(editor, first);
        assertNotNull(first.getBackground());
        assertNull(second.getBackground());
        Drive.tap(editor, "Turn right");
        Drive.tap(editor, "Zoom in");
        assertEquals(10f, first.getRotation(), 0);
        // Turn right adds 10 degrees, and Zoom in multiplies the scale by 1.3 (value 3 in
        // handleEvent), acting only on the selected first item.
        assertEquals(1.3f, first.getScaleX(), 0.001);
        assertEquals(0f, second.getRotation(), 0);
        assertEquals(1f, second.getScaleX(), 0);
        Drive.tap(editor, "Turn left");
        Drive.tap(editor, "Zoom out");
        assertEquals(0f, first.getRotation(), 0);
        // Turn left brings the angle back to 0, and Zoom out multiplies by 0.7: 1.3 × 0.7 = 0.91.
        assertEquals(0.91f, first.getScaleX(), 0.001);

        float[] c = Drive.centre(first);
        float x = first.getX();
        // The moves of +20 and then +10 raw pixels add up through move to +30 on the item's x.
        Drive.drag(editor, c[0], c[1], c[0] + 20, c[1], c[0] + 30, c[1], c[0] + 30, c[1]);
        assertEquals(x + 30, first.getX(), 0.5);

        // Trash removes only the selected first item; the second stays in the layout.
        Drive.tap(editor, "Trash");
        assertNull(first.getParent());
        assertSame(layout, second.getParent());

        Drive.tap(editor, "Exit");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The negative answer to the exit dialog keeps the editor open.
        Drive.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        Bitmap saved = Drive.saveToHub(editor, hub);
        // The saved pixel where the second cartoon was dropped must match pixel (60, 60) of its
        // resource.
        int cartoonColour = BitmapFactory.decodeResource(editor.getResources(), Const.cartoons[1]).getPixel(60, 60);
        assertEquals(cartoonColour, saved.getPixel(220, 150));
        assertEquals(HubTest.BACKGROUND13, saved.getPixel(5, 5));
        // selectionMark draws a yellow stroke, so any yellow pixel means the mark was drawn into
        // the saved picture.
        for (int px = 0; px < saved.getWidth(); px++)
            for (int py = 0; py < saved.getHeight(); py++)
                assertNotEquals("selection mark saved", Color.YELLOW, saved.getPixel(px, py));
    }

    @Test
    public void withoutEditsExitCloses() {
        open();
        // Clears the dialogs left from earlier, so that the null check below sees only dialogs
        // raised by this Exit.
        ShadowAlertDialog.reset();
        // A y of -30 is above the picture, so drop's bounds check fails, nothing is added, and the
        // layout stays unedited.
        dropCartoon(0, 80, -30); // let go over the strip: nothing is added
        assertEquals(2, layout.getChildCount());
        Drive.tap(editor, "Exit");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(editor.isFinishing());
    }
}
