/*
 * Phone-number login screen. Typing at least eleven characters enables the code and login buttons.
 * The code button calls GetVerifiyCode with request code 0, the login button calls VerifyCodeLogin
 * with request code 1, and onComplete tells the two replies apart by that code. A successful code
 * request locks the code button and starts the base-class timer on it, which onPause, onDestroy
 * and the register button cancel. A successful login saves the token under "token", opens
 * MainActivity and closes this screen; the other buttons open account login, registration or a
 * WeChat authorization request.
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
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.model.LoginModel;
import com.zalnoren.yiceju.liuyao.presenter.GetVerifiyCode;
import com.zalnoren.yiceju.liuyao.presenter.VerifyCodeLogin;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.zalnoren.yiceju.liuyao.tools.WechatShareManager;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.components.DZToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class VerifyCodeLoginActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private EditText phone_edt;
    private EditText vercode_edt;
    private TextView verifiy_code_btn;
    private Button login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_verifycode_login);
        initLoginTitle(R.string.login_title);

        phone_edt = findViewById(R.id.login_phone_edt);
        vercode_edt = findViewById(R.id.login_phone_vercode_edt);
        verifiy_code_btn = findViewById(R.id.login_get_verifiy_code_btn);
        login_btn = findViewById(R.id.login_do_btn);

        login_btn.setOnClickListener(this);
        verifiy_code_btn.setOnClickListener(this);
        findViewById(R.id.login_account_login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_btn).setOnClickListener(this);
        findViewById(R.id.login_weixin_btn).setOnClickListener(this);

        //判断登陆按钮、获取验证码按钮是否是可用状态
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only from 11 characters on: a 10-digit entry leaves both buttons off,
                // and an 11-digit number turns them on; length is the only check made before
                // sending.
                verifiy_code_btn.setEnabled(s.length() > 10);
                login_btn.setEnabled(s.length() > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registered here and unregistered in onDestroy, so onExitReceive can close this screen
        // for as long as it exists.
        DZExitBroadcast.registerReceiver(this);
    }

    /**
     * 获取验证码
     */
    public void getVerifiyCode(){
        // The button is disabled below 11 characters, yet this public method still checks for an
        // empty number itself.
        final String phoneNum = getPhoneNumber();

        if(!TextUtils.isEmpty(phoneNum)){
            // Request code 0 sends the reply into the first branch of onComplete, which parses it
            // as Base.
            DZAsyncTaskParams param = new DZAsyncTaskParams(this,new Base(),0);
            param.setPromptContent("正在获取...");
            GetVerifiyCode getVerifiyCode = new GetVerifiyCode(this,param);
            getVerifiyCode.execute(phoneNum, 1);
        }else{
            DZRectToast.showToastLong(this, "手机号不能为空", DZRectToast.ToastTheme.ERROR);
        }
    }

    /**
     * 手机验证码登陆
     */
    public void doLogin(){
        String verifyCode = vercode_edt.getText().toString();
        String phoneNumber = getPhoneNumber();

        if(!TextUtils.isEmpty(verifyCode) &&
                !TextUtils.isEmpty(phoneNumber)){
            // Request code 1 routes the reply to the LoginModel branch of onComplete.
            DZAsyncTaskParams param = new DZAsyncTaskParams(this,new LoginModel(),1);
            param.setPromptContent("正在登录...");
            VerifyCodeLogin verifyCodeLogin = new VerifyCodeLogin(this,param);
            verifyCodeLogin.execute(phoneNumber,verifyCode);
        }else{
            DZRectToast.showToastLong(this, "参数有误", DZRectToast.ToastTheme.ERROR);
        }
    }

    @Override
    public void onComplete(DZiResponse model,int requestCode) {
        if(model == null) return;

        if(requestCode == 0) {
            Base base = (Base) model;
            if (base.isSuccess()) {
                // Clickability is switched off rather than the enabled state, so the TextWatcher,
                // which only calls setEnabled, cannot reopen the button while the timer runs;
                // onPause makes it clickable again.
                verifiy_code_btn.setClickable(false);
                timerStart(verifiy_code_btn);
            } else {
                DZRectToast.showToastLong(this, base.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }else if(requestCode == 1){
            LoginModel loginModel = (LoginModel)model;
            if(loginModel.isSuccess()){
                // The token is stored before MainActivity starts, and finish removes the login
                // screen so Back does not return to it.
                KeyValueHelper.getKeyValueInstance(this).commit("token",loginModel.getData().getToken());
                startActivity(new Intent(this,MainActivity.class));
                finish();
            }else{
                DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the timer and restores the button text and clickability, so a
        // returning user can request a fresh code.
        timerCancel();
        verifiy_code_btn.setText("获取验证码");
        verifiy_code_btn.setClickable(true);
    }

    //获取手机号
    private String getPhoneNumber(){
        return phone_edt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.login_get_verifiy_code_btn){
            getVerifiyCode();
        }else if(v.getId() == R.id.login_do_btn){
            doLogin();
        }else if(v.getId() == R.id.login_account_login_btn){
            startActivity(new Intent(this,AccountLoginActivity.class));
        }else if(v.getId() == R.id.login_register_btn){
            startActivity(new Intent(this,RegisterActivity.class));
            // Cancels the timer as registration opens; onPause then restores the button text and
            // clickability.
            timerCancel();
        }else if(v.getId() == R.id.login_weixin_btn){
            if(WechatShareManager.isWeixinAvilible(this)){
                IWXAPI wxApi = WechatShareManager.getInstance(this).getWxApi();
                // The request goes out only when WeChat is installed; the scope asks permission to
                // read the user's profile, and WeChat returns the state value with its reply so
                // the reply can be matched to this login request.
                SendAuth.Req req = new SendAuth.Req();
                //授权读取用户信息
                req.scope = "snsapi_userinfo";
                //自定义信息
                req.state = "wechat_sdk_login";
                //向微信发送请求
                wxApi.sendReq(req);
            }else{
                DZToast.showToastShort(this, "您还没有安装微信，请先安装微信客户端");
            }
        }
    }

    @Override
    public void onExitReceive(int i) {
        super.onExitReceive(i);
        // Only exit code 1 closes this screen; any other code is handled by the base class alone.
        if(i == 1){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        DZExitBroadcast.unregisterReceiver(this);
        timerCancel();
    }
}
