// A small stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk), which is not served by any
// package registry. It keeps only the members the app calls.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String title;
    public String actionUrl;
}
