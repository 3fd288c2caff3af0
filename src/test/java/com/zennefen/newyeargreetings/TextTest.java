/*
 * Robolectric tests of TextActivity opened from the hub. In the editor's CustomFrameLayout, child
 * 0 is the base and text(i) is child i + 1. write taps a tool, types into its dialog's EditText,
 * confirms, then puts the prefilled words back in that field and returns it, so a test can read
 * what the dialog offered. The tests cover adding, editing, font, size, colour, rotation and
 * saving a text, changes reaching only the current text, and the picker's colour at fixed points.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennefen.newyeargreetings.view.ColorPicker;
import com.zennefen.newyeargreetings.view.CustomFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private MainActivity hub;
    private TextActivity editor;
    private CustomFrameLayout frame;

    private void open() {
        hub = Drive.hub();
        editor = Drive.open(hub, "Text", TextActivity.class);
        frame = (CustomFrameLayout) ((ViewGroup) editor.findViewById(R.id.frame_root)).getChildAt(0);
    }

    private EditText write(String tool, String text) {
        Drive.tap(editor, tool);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) Drive.findInstance(dialog.getWindow().getDecorView(), EditText.class);
        String prefilled = input.getText().toString();
        input.setText(text);
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        // Restoring the prefilled words after the answer lets the caller read what the dialog
        // first held: the current text's words for Edit text, or empty when no text is current.
        input.setText(prefilled);
        return input;
    }

    private TextView text(int i) {
        return (TextView) frame.getChildAt(i + 1);
    }

    private ColorPicker picker() {
        Drive.tap(editor, "Colour");
        return (ColorPicker) Drive.findInstance(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ColorPicker.class);
    }

    @Test
    public void aTextIsWrittenStyledTurnedAndSavedIntoThePicture() {
        open();
        write("Add text", "Happy New Year");
        assertEquals(2, frame.getChildCount());
        assertEquals("Happy New Year", text(0).getText().toString());
        editor.onPause(); // the user leaves the screen and comes back to it
        editor.onStart();
        editor.onResume();
        // After coming back, frame_root still holds a single child, so resuming adds no second
        // frame.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.frame_root)).getChildCount());
        // A text of spaces only must give the empty_text toast and add nothing.
        write("Add text", "   ");
        assertEquals(editor.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals(2, frame.getChildCount());

        assertEquals("Happy New Year", write("Edit text", "Happy 2027").getText().toString());
        assertEquals("Happy 2027", text(0).getText().toString());

        Drive.tap(editor, "Font");
        // Row 3 of the font list must give Typeface.SERIF.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        assertSame(Typeface.SERIF, text(0).getTypeface());

        Drive.tap(editor, "Size");
        SeekBar slider = (SeekBar) Drive.findInstance(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), SeekBar.class);
        // The slider runs from 0 to twice D_SIZE and starts at D_SIZE.
        assertEquals(2 * Const.D_SIZE, slider.getMax());
        assertEquals(Const.D_SIZE, slider.getProgress());
        slider.setProgress(60);
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        // Progress 60 is taken as dp: the text size in pixels is 60 dp at the display's density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, editor.getResources().getDisplayMetrics()),
                text(0).getTextSize(), 0.01);

        ColorPicker picker = picker();
        assertEquals(Color.WHITE, picker.getColor());
        View dialog = picker.getRootView();
        float[] c = Drive.centre(picker);
        // A tap at the picker's centre must give a colour other than the starting white.
        Drive.drag(dialog, c[0], c[1], c[0], c[1]);
        int picked = picker.getColor();
        assertNotEquals(Color.WHITE, picked);
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(picked, text(0).getCurrentTextColor());
        picker = picker();
        Drive.drag(picker.getRootView(), c[0], c[1] - 50, c[0], c[1] - 50);
        // Cancelling a second pick leaves the first colour on the text.
        Drive.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(picked, text(0).getCurrentTextColor());

        Drive.tap(editor, "Turn left");
        // Turn left rotates the current text by -10 degrees.
        assertEquals(-10f, text(0).getRotation(), 0);
        Drive.tap(editor, "Exit");
        Drive.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        // Turn right adds 10 degrees and brings the text back to 0, so it lies flat across the
        // middle row checked below.
        Drive.tap(editor, "Turn right");
        Bitmap saved = Drive.saveToHub(editor, hub);
        int written = 0;
        // More than 5 pixels of the picked colour in the middle row show that the text was drawn
        // into the saved picture.
        for (int x = 0; x < saved.getWidth(); x++)
            if (saved.getPixel(x, saved.getHeight() / 2) == picked)
                written++;
        assertTrue("no text in the picture", written > 5);
    }

    @Test
    public void changesGoToTheCurrentTextOnly() {
        open();
        write("Add text", "one");
        write("Add text", "two");
        // Only the last added text, two, is current, so only it turns.
        Drive.tap(editor, "Turn right");
        assertEquals(0f, text(0).getRotation(), 0);
        assertEquals(10f, text(1).getRotation(), 0);

        float y = text(0).getY();
        for (int i = 1; i >= 0; i--) { // two lies on one: move two down, then one up
            float[] c = Drive.centre(text(i));
            // Two is moved first so that the second drag, at one's centre, grabs one instead of
            // two.
            int dy = i == 1 ? 80 : -60;
            Drive.drag(editor, c[0], c[1], c[0], c[1] + dy, c[0], c[1] + dy);
        }
        // one ends 60 px above its start and two 80 px below it; both started at the same y.
        assertEquals(y - 60, text(0).getY(), 0.5);
        assertEquals(y + 80, text(1).getY(), 0.5);
        // Dragging one made it current, so Edit text offers one.
        assertEquals("one", write("Edit text", "uno").getText().toString());
        assertEquals("uno", text(0).getText().toString());
        assertEquals("two", text(1).getText().toString());

        // Trash removes the current text, one, and two moves to index 0.
        Drive.tap(editor, "Trash");
        assertEquals(2, frame.getChildCount());
        assertEquals("two", text(0).getText().toString());
        assertEquals("", write("Edit text", "three").getText().toString()); // no text is current
        assertEquals("two", text(0).getText().toString());
    }

    @Test
    public void thePickerGivesTheColourOfTheTouchedPoint() {
        open();
        ColorPicker picker = picker();
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        // The colour field is the top four fifths of the picker; its middle is at two fifths of
        // the height, e.g. 400 px gives 320 / 2 = 160 px below the top.
        float middle = at[1] + picker.getHeight() * 4 / 5 / 2f; // the middle of the colour field
        float w = picker.getWidth();
        // The left edge, one third and two thirds across the middle row must give red, green and
        // blue; the top and bottom rows at mid-width must give white and black.
        float[][] touches = {{0, middle}, {w / 3, middle}, {2 * w / 3, middle}, {w / 2, at[1]}, {w / 2, at[1] + picker.getHeight() - 1}};
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
        for (int i = 0; i < touches.length; i++) {
            // Touches are in window coordinates, hence the picker's location offset, and they are
            // sent to the root view.
            Drive.drag(picker.getRootView(), at[0] + touches[i][0], touches[i][1], at[0] + touches[i][0], touches[i][1]);
            assertEquals(colours[i], picker.getColor());
        }
    }
}
