/*
 * Holds the greeting bitmap shared by the app's screens in a static field, supplies a default
 * background when none is set, and saves the current bitmap as a captioned JPEG in the storage
 * folder. setCurrentBitmap recycles the old bitmap before storing the new one. saveCurrentImage
 * draws the bitmap onto a fresh canvas, releases the shared one through clearData, and then writes
 * the file. After a save or a clearData call, the next getCurrentBitmap returns the default
 * background again and isUpdated reads false.
 */
package com.zennefen.newyeargreetings;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GreetingApp extends Application {


    /**
     * Static, so it is shared by all code using this class. A recycled bitmap here is treated the
     * same as null.
     */
    private static Bitmap currentBitmap;
    private boolean isUpdated;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
    }

    /**
     * Decodes the background13 drawable when no usable bitmap is held, so callers get the default
     * rather than a recycled bitmap.
     */
    public Bitmap getCurrentBitmap() {
        if ( currentBitmap == null || currentBitmap.isRecycled() )
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background13);//create default bitmap
        return currentBitmap;
    }

    /**
     * Recycles the current bitmap first, then keeps the one made by Bitmap.createBitmap from
     * newBitmap and marks the image as updated.
     */
    public void setCurrentBitmap(Bitmap newBitmap) {
        clearData();
        currentBitmap = Bitmap.createBitmap(newBitmap);
        isUpdated = true;
    }

    public void clearData( ){
        if ( currentBitmap != null )
            currentBitmap.recycle();
        currentBitmap = null;
        isUpdated = false;
    }
    @Override
    public void onTerminate(){
        super.onTerminate();
    }

    /**
     * Returns the path of the written file, or null. A missing bitmap gives null with a toast; a
     * failure while drawing or writing gives null without one.
     */
    public String saveCurrentImage(){
        String filePath;
        if ( currentBitmap == null || ( currentBitmap != null && currentBitmap.isRecycled()) ){
            Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_LONG).show();
            return null;
        }else {
            File path = new File (Const.storagePath(this));
            if (!path.exists()) {
                path.mkdirs();
            }
            try {
                // getConfig can be null for some bitmaps; ARGB_8888 is used then so that
                // createBitmap gets a valid config.
                Bitmap.Config config = currentBitmap.getConfig( );
                if ( config == null ){
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap bmp = Bitmap.createBitmap( currentBitmap.getWidth(), currentBitmap.getHeight(), config);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(currentBitmap, 0f, 0f, null);
                // The copy is already drawn, so the shared bitmap is recycled here, before the
                // caption is drawn and the file is written. It stays released even if the write
                // later fails.
                clearData();
                // The caption's baseline sits 10 px from the left edge and 15 px above the bottom
                // edge.
                canvas.drawText("from Sample Studio apps", 10, bmp.getHeight() - 15, getTextPaint());
                filePath = generatePath();

                File file = new File(filePath);
                FileOutputStream fos = new FileOutputStream(file);

                try {
                    // JPEG at quality 80. The ".jpeg" extension from generatePath is what the
                    // gallery lists. compress answers false when the stream can't be written.
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos))
                        throw new IOException("not written: " + filePath);

                    fos.flush();
                } catch ( IOException ex ){
                    // A partly written file is not left for the gallery to list.
                    file.delete();
                    throw ex;
                } finally {
                    fos.close();
                }
            }catch ( Exception ex ){
                // Any failure, the rethrown write error included, is reported as a null path.
                filePath = null;
            }
        }
        return filePath;
    }

    private Paint getTextPaint () {
        // New antialised Paint

        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text color
        paint.setColor(Color.parseColor("#607D8B"));
        // Text size in pixels
        paint.setTextSize(getPixels (TypedValue.COMPLEX_UNIT_DIP, Const.D_SIZE) * 0.2f);
        // The text size is D_SIZE dp in pixels times 0.2; for example, 100 dp at density 2.0 gives
        // 200 px and so a 40 px text.
        paint.setShadowLayer(1f, 0.5f, 1f, Color.BLACK);
        return paint;
    }

    /**
     * Converts a size in the given TypedValue unit to pixels using the system display metrics, not
     * this app's resources.
     */
    public static float getPixels (int unit, float size) {
        return TypedValue.applyDimension(unit, size, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Names the file after the local time, down to the second, as fourteen digits followed by
     * .jpeg, the extension the gallery lists.
     */
    private String generatePath () {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return Const.storagePath(this) + File.separator + format.format(date) + ".jpeg";
    }

    /**
     * True after setCurrentBitmap until the next clearData, which saveCurrentImage also calls.
     */
    public boolean isUpdated() {
        return isUpdated;
    }
}
