package com.zennefen.newyeargreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/**
 * Drives the app the way a user does: taps views by their words, drags, and starts each screen
 * that the app asks for.
 */
class Drive {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the alert dialog shown last. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Starts the activity that 'from' asked for last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the control that carries the word, which must start the given screen; starts it. */
    static <T extends Activity> T open(Activity from, String word, Class<T> type) {
        tap(from, word);
        return next(from, type);
    }

    /** The hub, started from the home screen's New button. */
    static MainActivity hub() {
        return open(Robolectric.buildActivity(HomeActivity.class).setup().get(), "New", MainActivity.class);
    }

    static View find(View root, String word) {
        return find(root, view -> view instanceof TextView && word.contentEquals(((TextView) view).getText()));
    }

    static View findInstance(View root, Class<? extends View> type) {
        return find(root, type::isInstance);
    }

    private static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Saves in an editor; returns the hub's picture once the hub is back. */
    static Bitmap saveToHub(Activity editor, MainActivity hub) {
        tap(editor, "Save");
        assertTrue(editor.isFinishing());
        hub.onPause();
        hub.onResume();
        return bitmapOf((ImageView) hub.findViewById(R.id.centerImage));
    }

    /** Taps the control that carries the word. */
    static void tap(Activity activity, String word) {
        tap(activity.getWindow().getDecorView(), word);
    }

    static void tap(View root, String word) {
        View view = find(root, word);
        assertNotNull("no view says " + word, view);
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Presses, drags and lets go through the window, as a finger does; points in window pixels. */
    static void drag(Activity activity, float... points) {
        drag(activity.getWindow().getDecorView(), points);
    }

    /** The same in a window of its own, such as a dialog's: its root view and points in it. */
    static void drag(View root, float... points) {
        long t = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The centre of a view in window pixels. */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    static void tapAt(Activity activity, View view) {
        float[] c = centre(view);
        drag(activity, c[0], c[1], c[0], c[1]);
    }

    static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a picture file into the app's cache folder: equal vertical bands of the colours. */
    static Uri picture(String name, int width, int height, int... colours) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, colours[x * colours.length / width]);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the crop screen that 'from' opened, where the user picks 'picked'; its answer goes back. */
    static void crop(Activity from, Uri picked) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(from).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }
}
