/*
 * Entry activity that the WeChat SDK opens with its responses. onCreate hands the launching intent
 * to the SDK, which calls back onReq or onResp. Only a successful auth response starts the server
 * login. Every other path, and the login's onComplete, finishes the activity, so it stays open
 * only while that request runs.
 */
package com.zalnoren.yiceju.liuyao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnoren.yiceju.liuyao.activity.BindPhoneActivity;
import com.zalnoren.yiceju.liuyao.activity.LiuYaoBaseActivity;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.model.LoginModel;
import com.zalnoren.yiceju.liuyao.presenter.WeixinLogin;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.zalnoren.yiceju.liuyao.tools.WechatShareUtil;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to the login (and share) requests. An authorised login sends its code to the
 * server: a bound account gets its token and opens home, an unbound one keeps its openid and opens
 * phone binding.
 */
public class WXEntryActivity extends LiuYaoBaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WechatShareUtil.WECHAT_APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share responses, and logins that were denied or cancelled, fall to the else branch and
        // close.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            DZAsyncTaskParams params = new DZAsyncTaskParams(this, new LoginModel(), 0);
            params.setPromptContent("正在登录...");
            // The auth code from the response is the only argument sent to the server.
            new WeixinLogin(this, params).execute(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        // For a null response nothing is stored or opened; the activity just finishes below.
        if (response != null) {
            LoginModel loginModel = (LoginModel) response;
            if (!loginModel.isSuccess()) {
                DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
            } else if (!TextUtils.isEmpty(loginModel.getData().getToken())) {
                KeyValueHelper.getKeyValueInstance(this).commit("token", loginModel.getData().getToken());
                startActivity(new Intent(this, MainActivity.class));
                sendExitBroadcast(1);
            } else {
                // The openid is stored under its own key before phone binding opens.
                KeyValueHelper.getKeyValueInstance(this).commit("openid", loginModel.getData().getOpenid());
                startActivity(new Intent(this, BindPhoneActivity.class));
            }
        }
        // Runs on every outcome, success or failure.
        finish();
    }
}
