/*
 * Wraps the WeChat SDK API for app payment. The constructor creates the API and registers it under
 * the shared app id, and pay fills a PayReq from the prepay values and sends it.
 */
package com.zalnoren.yiceju.liuyao.tools;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends WeChat the pay request built from the server's prepay reply. WeChat answers
 * wxapi.WXPayEntryActivity.
 */
public class WXPayManager {

    private IWXAPI api;

    public WXPayManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, WechatShareUtil.WECHAT_APP_ID);
        api.registerApp(WechatShareUtil.WECHAT_APP_ID);
    }

    public void pay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = WechatShareUtil.WECHAT_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // Fixed string, not taken from the server reply; every other field except appId comes from
        // the arguments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
