package com.zalnoren.yiceju.liuyao.tools;

/**
 * 分享至微信操作类
 */

public class WechatShareUtil {
    //微信开放平台分配的应用ID
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
