// A small stand-in for com.wildma.pictureselector (PictureSelector), which is not served by any
// package registry. It keeps only the members the app calls: it opens PictureSelectActivity,
// which returns the picked (and cropped) picture's path under the extra "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * Lets the user pick a picture. With cropEnabled the picture is cut to the centred
     * aspectRatioX:aspectRatioY area and scaled to cropWidth x cropHeight.
     */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight,
            int aspectRatioX, int aspectRatioY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(PictureSelectActivity.EXTRA_CROP, cropEnabled);
        intent.putExtra(PictureSelectActivity.EXTRA_WIDTH, cropWidth);
        intent.putExtra(PictureSelectActivity.EXTRA_HEIGHT, cropHeight);
        intent.putExtra(PictureSelectActivity.EXTRA_ASPECT_X, aspectRatioX);
        intent.putExtra(PictureSelectActivity.EXTRA_ASPECT_Y, aspectRatioY);
        activity.startActivityForResult(intent, requestCode);
    }
}
