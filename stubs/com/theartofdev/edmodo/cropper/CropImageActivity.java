// Small working replacement for the image cropper library (com.theartofdev.edmodo.cropper): its
// crop screen. It lets the user pick a picture, cuts the largest centred part of the asked aspect
// ratio out of it (the whole picture when none was asked) and answers with the cut picture's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
            } catch (IOException e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            }
        }
        finish();
    }

    /**
     * Writes the cut picture into the cache folder, under a new name each time so that an image
     * view showing the last one reloads.
     */
    private Uri crop(Uri picked) throws IOException {
        InputStream in = getContentResolver().openInputStream(picked);
        Bitmap picture = BitmapFactory.decodeStream(in);
        in.close();
        if (picture == null)
            throw new IOException("not a picture: " + picked);
        Rect cut = centredCut(picture.getWidth(), picture.getHeight(),
                getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0), getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        Bitmap result = Bitmap.createBitmap(picture, cut.left, cut.top, cut.width(), cut.height());
        File file = File.createTempFile("crop", ".png", getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        result.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * The largest part of aspectX:aspectY centred in a width x height picture; the whole picture
     * when no ratio is given.
     */
    static Rect centredCut(int width, int height, int aspectX, int aspectY) {
        int w = width;
        int h = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX)
                w = height * aspectX / aspectY;
            else
                h = width * aspectY / aspectX;
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
