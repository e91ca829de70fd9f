// A small stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk), which is not served by any
// package registry. It keeps only the members the app calls.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
