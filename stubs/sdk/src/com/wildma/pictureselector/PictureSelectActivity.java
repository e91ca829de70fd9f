// A small stand-in for com.wildma.pictureselector (PictureSelector), which is not served by any
// package registry. This activity asks the system for an image, crops and scales it as asked,
// saves it as a JPEG in the cache dir and returns its path under the extra "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureSelectActivity extends Activity {

    static final String EXTRA_CROP = "crop";
    static final String EXTRA_WIDTH = "cropWidth";
    static final String EXTRA_HEIGHT = "cropHeight";
    static final String EXTRA_ASPECT_X = "aspectRatioX";
    static final String EXTRA_ASPECT_Y = "aspectRatioY";
    /** The key the caller reads the picture path from. */
    static final String PICTURE_PATH = "image_Path";

    private static final String TAG = "PictureSelectActivity";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no picture picker", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                path = save(data.getData());
            } catch (IOException e) {
                Log.w(TAG, "cannot read the picture", e);
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PICTURE_PATH, path));
        }
        finish();
    }

    /** Returns the saved file's path, or null when the Uri holds no decodable image. */
    private String save(Uri uri) throws IOException {
        Intent in = getIntent();
        boolean crop = in.getBooleanExtra(EXTRA_CROP, false);
        int width = in.getIntExtra(EXTRA_WIDTH, 0);
        int height = in.getIntExtra(EXTRA_HEIGHT, 0);
        int aspectX = in.getIntExtra(EXTRA_ASPECT_X, 0);
        int aspectY = in.getIntExtra(EXTRA_ASPECT_Y, 0);
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = width;
            aspectY = height;
        }

        // Read the size first, to decode a large photo at a reduced scale.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        int sample = 1;
        if (crop && width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        if (bitmap == null) {
            return null;
        }

        if (crop && aspectX > 0 && aspectY > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The largest centred area of the asked aspect.
            int cw = w;
            int ch = (int) ((long) w * aspectY / aspectX);
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * aspectX / aspectY);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2,
                    Math.max(cw, 1), Math.max(ch, 1));
            if (width > 0 && height > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            bitmap = cropped;
        }

        File dir = new File(getCacheDir(), "picture_selector");
        dir.mkdirs();
        File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
