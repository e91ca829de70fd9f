/*
 * Wraps Weibo sharing in one shared instance: the first Activity passed in registers the SDK,
 * creates the share handler, and is kept for result toasts. Text and image messages go through
 * that handler, and the callbacks report success, cancel or failure with a long toast.
 */
package com.zalnoren.yiceju.liuyao.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selratra.agile.components.DZToast;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaShareManager implements WbShareCallback {

    private static SinaShareManager mInstance;
    private WbShareHandler shareHandler;
    private Context mActivity;

    private SinaShareManager(Activity context) {
        mActivity = context;
        initSinaShare(context);
    }

    private void initSinaShare(Activity context) {
        // SDK install and handler creation happen only while no handler exists; registerApp runs
        // every time this method does.
        if (shareHandler == null) {
            //注册Sdk
            WbSdk.install(context, new AuthInfo(context,
                    "YOUR_WEIBO_APP_KEY",
                    "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write"));
            //init share handler
            shareHandler = new WbShareHandler(context);
        }
        shareHandler.registerApp();
    }

    public static SinaShareManager getInstance(Activity context) {
        // Later calls return this instance even for another Activity, so toasts keep using the
        // first one.
        if (mInstance == null) {
            mInstance = new SinaShareManager(context);
        }
        return mInstance;
    }

    public WbShareHandler getShareHandler() {
        return shareHandler;
    }

    public void sendMessage(String title) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = title;
        // Shared text gets a fixed title and action URL; only the body comes from the caller.
        textObject.title = "xxxx";
        textObject.actionUrl = "http://www.baidu.com";
        weiboMessage.textObject = textObject;
        shareHandler.shareMessage(weiboMessage, false);
    }

    public void sendPicture(String imgPath){

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        ImageObject imageObject = new ImageObject();
        // decodeFile returns null for an unreadable file; recycling below runs only when decoding
        // produced a bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;

        shareHandler.shareMessage(weiboMessage, false);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Each result toast uses the Activity kept at construction.
        DZToast.showToastLong(mActivity, "分享成功");
    }

    @Override
    public void onWbShareCancel() {
        DZToast.showToastLong(mActivity, "取消分享");
    }

    @Override
    public void onWbShareFail() {
        DZToast.showToastLong(mActivity, "分享失败");
    }

    private String getSharedText() {
        return "这里是示例应用";
    }
}
