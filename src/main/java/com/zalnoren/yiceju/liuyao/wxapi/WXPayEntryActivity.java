/*
 * Entry activity that the WeChat SDK opens with pay results. onCreate passes the launching intent
 * to the SDK, which calls onReq or onResp, and both close the activity.
 */
package com.zalnoren.yiceju.liuyao.wxapi;

import android.os.Bundle;

import com.zalnoren.yiceju.liuyao.activity.LiuYaoBaseActivity;
import com.zalnoren.yiceju.liuyao.tools.WechatShareUtil;
import com.selratra.agile.components.DZRectToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a pay request. On success the result screen is told to show the
 * interpretation (data 2) and casting and pay close (exit 10).
 */
public class WXPayEntryActivity extends LiuYaoBaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WechatShareUtil.WECHAT_APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored and only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendDispenseDataBroadcast(2);
                sendExitBroadcast(10);
            } else {
                DZRectToast.showToastShort(this, "支付失败", DZRectToast.ToastTheme.ERROR);
            }
        }
        // Closes after every response, whatever its type or code.
        finish();
    }
}
