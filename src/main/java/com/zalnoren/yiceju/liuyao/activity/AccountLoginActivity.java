/*
 * Logs a user in with phone number and password, or starts WeChat authorization, and links to code
 * login, registration and password reset. The login button is enabled only while the phone field
 * holds more than ten characters. doLogin sends the request with request code 0, and onComplete
 * reads the reply back by that code. On success the token is saved and the main screen opens, and
 * an exit broadcast for page 1 is sent; onExitReceive closes this screen for that page. Exit
 * broadcasts are registered in onCreate and unregistered in onDestroy.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.LoginModel;
import com.zalnoren.yiceju.liuyao.presenter.PSWLogin;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.zalnoren.yiceju.liuyao.tools.WechatShareManager;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.components.DZToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 账户登录
 */
public class AccountLoginActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private EditText phone_edt;
    private EditText psw_edt;
    private Button login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_login);
        initBackTitleBar(R.string.login_account_title);
        phone_edt = findViewById(R.id.account_login_phone_edt);
        psw_edt = findViewById(R.id.account_login_psw_edt);
        login_btn = findViewById(R.id.account_login_do_btn);
        login_btn.setOnClickListener(this);
        findViewById(R.id.login_vercode_login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_btn).setOnClickListener(this);
        findViewById(R.id.account_login_forget_psw_tv).setOnClickListener(this);
        findViewById(R.id.login_weixin_btn).setOnClickListener(this);
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not digits: 11 or more enable the button, and 10 or fewer
                // disable it again.
                login_btn.setEnabled(s.length() > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Registers this screen so onExitReceive can be called; it is unregistered again in
        // onDestroy.
        DZExitBroadcast.registerReceiver(this);
    }


    /***
     * 账号登录
     */
    public void doLogin() {
        // Neither field is trimmed, so a password made only of spaces counts as non-empty and is
        // sent.
        String password = psw_edt.getText().toString();
        String phoneNumber = getPhoneNumber();
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phoneNumber)) {
            // The LoginModel instance and request code 0 tie the reply to the cast and branch in
            // onComplete; changing either one here means changing it there too.
            DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new LoginModel(), 0);
            taskParams.setPromptContent("正在登录...");
            new PSWLogin(this, taskParams).execute(phoneNumber, password);
        } else {
            DZRectToast.showToastLong(this, "参数有误", DZRectToast.ToastTheme.ERROR);
        }
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        // A null response and any request code other than 0 are dropped without a message to the
        // user.
        if (response != null) {
            if (requestCode == 0) {
                LoginModel loginModel = (LoginModel) response;
                if (loginModel.isSuccess()) {
                    // The token is stored under the key "token" before the main screen is started.
                    KeyValueHelper.getKeyValueInstance(AccountLoginActivity.this).commit("token",loginModel.getData().getToken());
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // No finish() call follows, so this screen relies on the exit broadcast,
                    // handled in onExitReceive, to close.
                    sendExitBroadcast(1);
                } else {
                    DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            }
        }
    }

    /***
     * 获取手机号码
     *
     * @return
     */
    private String getPhoneNumber() {
        return phone_edt.getText().toString();
    }


    @Override
    public void onClick(View v) {
        // Code login closes this screen rather than starting one, which returns to whatever screen
        // opened it.
        if (v.getId() == R.id.login_vercode_login_btn) {
            finish();
        } else if (v.getId() == R.id.account_login_forget_psw_tv) {
            Intent intent = new Intent(this, ResetPSWActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.login_register_btn) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.account_login_do_btn) {
            doLogin();
        } else if (v.getId() == R.id.login_weixin_btn) {
            // The request asks for the user-info scope with a fixed state string, and the
            // authorization reply is not handled anywhere in this class.
            boolean isWeixinAvilible = WechatShareManager.isWeixinAvilible(this);
            if (isWeixinAvilible) {
                IWXAPI api = WechatShareManager.getInstance(this).getWxApi();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            } else {
                DZToast.showToastShort(this, "您还没有安装微信，请先安装微信客户端");
            }


        }
    }

    @Override
    public void onExitReceive(int fromWhichPage) {
        super.onExitReceive(fromWhichPage);
        // Only page 1 closes this screen; any other value gets just the base class handling above.
        if (fromWhichPage == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DZExitBroadcast.unregisterReceiver(this);
    }
}
