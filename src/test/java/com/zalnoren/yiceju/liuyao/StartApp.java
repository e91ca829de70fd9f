/*
 * Launches the app as a user would and saves a picture of the screen it settles on;
 * TestSupport.server() must be called before any activity is built, because it sets the URL system
 * properties, and each screen that finishes during setup is replaced by the one it started, until
 * one stays open.
 */
package com.zalnoren.yiceju.liuyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: the stub backend, then the manifest's launcher activity under Robolectric,
 * following the screens it opens; the screen shown is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Called for its side effect: the first call starts the server and sets liuyao.main_url
        // and liuyao.oss_endpoint, so they already exist when the launcher activity is created.
        System.out.println("stub backend at " + TestSupport.server().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component name; setup() takes the activity
        // through create, start and resume, so a screen that forwards itself has already started
        // its successor.
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // A forwarding screen has called finish() by now; its started intent is built next, and
        // the loop repeats while that screen also finishes.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        View decor = activity.getWindow().getDecorView();
        // After setup the decor view has been laid out and has a size; NATIVE graphics mode makes
        // draw() fill the bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing " + activity.getClass().getSimpleName() + ", screen in target/start.png");
    }
}
