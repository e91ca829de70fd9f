// A small stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk), which is not served by any
// package registry. It keeps only the members the app calls.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    /** Records the app's registration; share handlers refuse to register before this. */
    public static void install(Context context, AuthInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("AuthInfo is required");
        }
        authInfo = info;
    }

    public static boolean isInstalled() {
        return authInfo != null;
    }
}
