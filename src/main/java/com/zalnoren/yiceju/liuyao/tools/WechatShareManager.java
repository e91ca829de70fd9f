/*
 * Builds WeChat share requests and sends them through one registered IWXAPI held by a lazily
 * created single instance. Callers get the instance with getInstance, make a ShareContent through
 * one of the getShareContent* factories, then call shareByWebchat with a scene. shareByWebchat
 * switches on the content's share way to one of four private senders. Each sender wraps the
 * content in a WXMediaMessage, tags the request with a time-based transaction id, copies the scene
 * and calls sendReq. isWeixinAvilible is static and stands apart, checking only whether the WeChat
 * package is installed.
 */
package com.zalnoren.yiceju.liuyao.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.zalnoren.yiceju.liuyao.R;
import com.selratra.agile.kit.DZImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信分享管理单件
 */

public class WechatShareManager {

    /**
     * 分享：文本
     */
    public static final int WECHAT_SHARE_WAY_TEXT=1;
    /**
     * 分享：图片
     */
    public static final int WECHAT_SHARE_WAY_PICTURE=2;
    /**
     * 分享：网页
     */
    public static final int WECHAT_SHARE_WAY_WEBPAGE=3;
    /**
     * 分享：视频
     */
    public static final int WECHAT_SHARE_WAY_VIDEO=4;
    /**
     * 朋友圈
     */
    public static final int WECHAT_SHARE_TYPE_FRENDS=SendMessageToWX.Req.WXSceneTimeline;
    /**
     * 聊天界面
     */
    public static final int WECHAT_SHARE_TYPE_TALK=SendMessageToWX.Req.WXSceneSession;


    /**
     * Context from the first getInstance call; later used for toasts and for loading the launcher
     * icon in shareVideo.
     */
    private Context mContext;
    /**
     * Created once in initWechatShare; every share method sends its request through this object.
     */
    private IWXAPI mWXApi;

    /**
     * Edge length in pixels of the square thumbnails for picture and video shares; the aspect
     * ratio is not kept, so a 600x300 image becomes 150x150.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Filled lazily by getInstance without synchronization.
     */
    private static WechatShareManager mInstance;

    /**
     * Private, so getInstance is the only way in; the API is created and registered as soon as the
     * instance exists.
     */
    private WechatShareManager(Context context) {
        mContext=context;
        initWechatShare(mContext);
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so the first
     * caller's context is the one kept.
     */
    public static WechatShareManager getInstance(Context context){
        if(mInstance==null){
            mInstance=new WechatShareManager(context);
        }
        return mInstance;
    }

    /**
     * 创建微信API并注册应用
     * @param context
     */
    private void initWechatShare(Context context) {
        // The null guard keeps a single IWXAPI; registerApp runs on every call, and the
        // constructor is the only caller.
        if(mWXApi==null){
            mWXApi = WXAPIFactory.createWXAPI(context, WechatShareUtil.WECHAT_APP_ID,true);
        }
        mWXApi.registerApp(WechatShareUtil.WECHAT_APP_ID);
    }
    /**
     * Hands out the same registered IWXAPI the share methods use.
     */
    public IWXAPI getWxApi(){
        return  mWXApi;
    }

    /**
     * scene is copied into req.scene unchanged, so it should be WECHAT_SHARE_TYPE_FRENDS or
     * WECHAT_SHARE_TYPE_TALK; a share way outside 1 to 4 reaches default and nothing is sent.
     */
    public void shareByWebchat(ShareContent shareContent, int scene) {
        switch (shareContent.getShareWay()){
            case WECHAT_SHARE_WAY_TEXT:
                shareText(shareContent,scene);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(shareContent,scene);
                break;
            case WECHAT_SHARE_WAY_WEBPAGE:
                shareWebPage(shareContent,scene);
                break;
            case WECHAT_SHARE_WAY_VIDEO:
                shareVideo(shareContent,scene);
                break;
            default:
                break;
        }
    }

    /**
     * 通过常用的参数构造分享内容
     */
    public ShareContent getShareContentText(String text){
        return new ShareContentText(text);
    }
    public ShareContent getShareContentPicture(String picturePath){
        return new ShareContentPicture(picturePath);
    }
    /**
     * The picture path names a local file used only to build the thumbnail.
     */
    public ShareContent getShareContentWebpag(String title,String text,String URL,String picturePath){
        return new ShareContentWebpage(title,text,URL,picturePath);
    }
    public ShareContent getShareContentVideo(String URL){
        return new ShareContentVideo(URL);
    }

    /**
     *
     * 分享的内容格式封装
     *
     */
    public abstract class ShareContent{
        /**
         * The constructor is private, yet the four subclasses nested in this manager can call it;
         * they are non-static inner classes, so each needs an enclosing manager, which the
         * getShareContent* factories supply.
         */
        private ShareContent() {}

        /**
         * Each subclass returns a fixed WECHAT_SHARE_WAY_* value for shareByWebchat to switch on;
         * getters a way has no use for return null or an empty string.
         */
        protected abstract int getShareWay ();
        protected abstract String getTitle ();
        protected abstract String getContent ();
        protected abstract String getPicturePath ();
        protected abstract String getURL ();
    }
    /**
     * Only getContent carries data; getPicturePath returns an empty string rather than null.
     */
    public class ShareContentText extends ShareContent{
        private String content;

        public ShareContentText(String content) {
            this.content = content;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_TEXT;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getPicturePath() {
            return "";
        }

        @Override
        protected String getURL() {
            return null;
        }
    }

    /**
     * Carries only a local image path; sharePicture reads nothing else.
     */
    public class ShareContentPicture extends ShareContent{
        private String picturePath;

        public ShareContentPicture(String picturePath) {
            this.picturePath = picturePath;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURE;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getPicturePath() {
            return picturePath;
        }

        @Override
        protected String getURL() {
            return null;
        }
    }

    /**
     * The one content type that fills all four getters: title, description, URL and thumbnail
     * path.
     */
    public class ShareContentWebpage extends ShareContent{
        private String title;
        private String content;
        private String picturePath;
        private String url;

        public ShareContentWebpage(String title, String content, String url, String picturePath) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.picturePath = picturePath;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_WEBPAGE;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getPicturePath() {
            return picturePath;
        }

        @Override
        protected String getURL() {
            return url;
        }


    }
    /**
     * Carries only the URL, so shareVideo sets a null title and description.
     */
    public class ShareContentVideo extends ShareContent{
        private String url;

        public ShareContentVideo(String url) {
            this.url = url;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_VIDEO;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getPicturePath() {
            return "";
        }

        @Override
        protected String getURL() {
            return url;
        }


    }

    /**
     * 分享：文本
     * int scene:发送的目的地
     */

    private void shareText(ShareContent shareContent, int scene) {
        // The same text serves as the text object's body and as the message description.
        String text=shareContent.getContent();
        //文本对象的字段是字符串
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        //微信消息体的第一个字段是消息对象，内容是文本对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        //第二个字段是文本内容
        msg.description = text;

        /**
         * perpareunit
         */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transation用于标识唯一请求
        req.transaction = buildTransaction("textshare");
        //发送的内容封装在一个微信消息体里面
        req.message = msg;
        /**
         * 指定发送环境
         */
        req.scene=scene;

        // 发送数据到微信
        mWXApi.sendReq(req);

    }
    /**
     * 分享：图片
     * int scene:同上
     */
    private void sharePicture(ShareContent shareContent, int scene) {
        // A path that is missing or not a decodable image only shows a toast, and nothing is sent.
        String picPath = shareContent.getPicturePath();
        // 1.传递本地图片的路径，获取图片对象
        Bitmap bmp = BitmapFactory.decodeFile(picPath);
        if(bmp==null){
            Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2.微信封装的图片对象
        WXImageObject imgObj = new WXImageObject(bmp);
        //3.微信消息体的声明与赋值
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is scaled from bmp, so bmp is recycled only after that step.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        // thumbData holds the bytes of the 150x150 thumbnail, not of the full image.
        msg.thumbData = DZImageUtils.bitmapToBytes(thumbBmp);
        //perpare Request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transation用于标识唯一请求
        req.transaction = buildTransaction("imgshareappdata");
        //发送的内容封装在一个微信消息体里面
        req.message = msg;
        /**
         * 指定发送环境
         */
        req.scene=scene;
        // 发送数据到微信
        mWXApi.sendReq(req);
    }
    /**
     * 分享：网页
     * int scene:同上
     */
    private void shareWebPage(ShareContent shareContent, int scene) {
        // 1.声明微信封装的URL对象
        WXWebpageObject webPage=new WXWebpageObject();
        // For ShareContentWebpage this is the url passed to the factory.
        webPage.webpageUrl =shareContent.getURL();
        // 2.构造WX消息体
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webPage);
        //3.依次设置分享的标题，描述以及缩略图
        wxMediaMessage.title = shareContent.getTitle();
        wxMediaMessage.description = shareContent.getContent();
        //缩略图从本地图片路径读取
        Bitmap bmp = BitmapFactory.decodeFile(shareContent.getPicturePath());
        // Unlike sharePicture, an undecodable path here only shows the toast; the request is still
        // sent, just without thumbData. The decoded bitmap is used at full size, not scaled to
        // THUMB_SIZE.
        if(bmp==null){
            Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
        }else{
            wxMediaMessage.thumbData = DZImageUtils.bitmapToBytes(bmp);
        }
        // 4.perpare request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        /**
         * 指定发送环境
         */
        req.scene=scene;
        // 5.calling method
        mWXApi.sendReq(req);
    }
    /**
     * 分享：视频
     * int scene:同上
     */
    private void shareVideo(ShareContent shareContent, int scene) {
        // 1.通过ShareContent的视频URL地址给WX对象赋值
        WXVideoObject videoObject = new WXVideoObject();
        // Title and description are read from the content; for ShareContentVideo both are null.
        videoObject.videoUrl = shareContent.getURL();
        // 2.将视频信息交给WX对象，构建WX消息
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        //3.设置标题、描述，缩略图使用应用图标
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        // The thumbnail is always the launcher icon scaled to 150x150, whatever picture path the
        // content holds.
        Bitmap bmp = BitmapFactory
                .decodeResource(mContext.getResources(),R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = DZImageUtils.bitmapToBytes(thumbBmp);

        // 4.构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        /**
         * 指定发送环境
         */
        req.scene=scene;

        // 5.发送数据到微信
        mWXApi.sendReq(req);

    }

    /**
     * Appends the current time in milliseconds to the type: "video" at 12345 ms gives
     * "video12345", and a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断是否已安装微信APP
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and returns true on the first exact name match with the
        // WeChat package; a null list or no match returns false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

}
