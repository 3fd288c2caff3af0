package com.zennefen.newyeargreetings;

import android.content.Context;
import android.os.Environment;

/**
 * Values shared by the editors, the save and the gallery.
 */
public class Const {

    public static final int backgrounds[] = {
            R.drawable.background1, R.drawable.background2, R.drawable.background3,
            R.drawable.background4, R.drawable.background5, R.drawable.background6,
            R.drawable.background7, R.drawable.background8, R.drawable.background9,
            R.drawable.background10, R.drawable.background11, R.drawable.background12,
            R.drawable.background13
    };

    public static final int cartoons[] = {
            R.drawable.cartoon1, R.drawable.cartoon2, R.drawable.cartoon3, R.drawable.cartoon4
    };

    // default text size in dp
    public static final int D_SIZE = 40;

    /**
     * Folder of the saved greetings: the app's own external pictures folder, so saving needs no
     * permission.
     */
    public static String storagePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }
}
