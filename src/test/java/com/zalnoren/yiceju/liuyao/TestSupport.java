package com.zalnoren.yiceju.liuyao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Shared by the tests: one in-process stub backend that the app is pointed at, waiting for the
 * app's server calls, following started screens, and reading toasts.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("liuyao.main_url", server.baseUrl());
            System.setProperty("liuyao.oss_endpoint", server.ossEndpoint());
        }
        return server;
    }

    /**
     * Stores a token for the mobile (the user is created when missing), as a login would.
     */
    public static void loginAs(String mobile) {
        KeyValueHelper.getKeyValueInstance(RuntimeEnvironment.getApplication()).commit("token", server().tokenOf(mobile));
    }

    public static void logout() {
        KeyValueHelper.getKeyValueInstance(RuntimeEnvironment.getApplication()).commit("token", "");
    }

    /**
     * Runs the main looper until the condition holds, letting background server calls finish.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /**
     * Launches the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The text of the latest toast, plain or themed.
     */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
