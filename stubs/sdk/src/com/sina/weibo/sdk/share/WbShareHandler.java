// A small stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk), which is not served by any
// package registry. It keeps only the members the app calls. It hands the message to the Weibo
// app with an ACTION_SEND intent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WbShareHandler {

    private static final String TAG = "WbShareHandler";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
        if (!WbSdk.isInstalled()) {
            throw new IllegalStateException("WbSdk.install must be called before registerApp");
        }
        registered = true;
    }

    /**
     * Sends the text (EXTRA_TEXT, title as EXTRA_SUBJECT) and/or the picture (a JPEG in the cache
     * dir, as EXTRA_STREAM) to the Weibo app. Nothing is sent when the message is empty or the
     * Weibo app is not installed.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("registerApp must be called before shareMessage");
        }
        TextObject text = message.textObject;
        ImageObject image = message.imageObject;
        boolean hasText = text != null && text.text != null;
        boolean hasImage = image != null && image.imageData != null;
        if (!hasText && !hasImage) {
            Log.w(TAG, "nothing to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType(hasImage ? "image/*" : "text/plain");
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.w(TAG, "Weibo app is not installed");
            return;
        }
        if (hasText) {
            intent.putExtra(Intent.EXTRA_TEXT, text.text);
            if (text.title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, text.title);
            }
        }
        if (hasImage) {
            File dir = new File(activity.getCacheDir(), "weibo_share");
            File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image.imageData);
            } catch (IOException e) {
                Log.w(TAG, "cannot write the picture", e);
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(intent);
    }
}
