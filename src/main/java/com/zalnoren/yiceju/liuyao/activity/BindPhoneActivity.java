/*
 * Binds a phone number to the account identified by a stored openid, using a verification code
 * fetched for that number. The bind button and the code button turn on only while the phone field
 * holds more than ten characters. getVerifiyCode sends request code 0 with a Base model, and
 * bindPhone sends request code 1 with a LoginModel; onComplete branches on these codes and casts
 * the reply to the matching type. A successful bind saves the token, opens the main screen,
 * broadcasts exit for page 1 and then finishes. Exit broadcasts are registered in onCreate and
 * unregistered in onDestroy.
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
import com.zalnoren.yiceju.liuyao.presenter.BindPhone;
import com.zalnoren.yiceju.liuyao.presenter.GetVerifiyCode;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.components.DZExitBroadcast;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private EditText phone_edt;
    private EditText vercode_edt;
    private Button bind_btn;
    private TextView verifiy_code_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        initBackTitleBar(R.string.bind_phone_title);
        phone_edt = findViewById(R.id.bind_phone_edt);
        vercode_edt = findViewById(R.id.bind_vercode_edt);
        bind_btn = findViewById(R.id.bind_do_btn);
        verifiy_code_btn = findViewById(R.id.bind_verifiy_code_btn);
        verifiy_code_btn.setOnClickListener(this);
        bind_btn.setOnClickListener(this);
        findViewById(R.id.bind_user_protocol_tv).setOnClickListener(this);
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both buttons use the same test: 11 or more characters enable them, and 10 or
                // fewer disable them.
                bind_btn.setEnabled(s.length() > 10);
                verifiy_code_btn.setEnabled(s.length() > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lets onExitReceive close this screen when exit page 1 is broadcast; this is undone in
        // onDestroy.
        DZExitBroadcast.registerReceiver(this);
    }


    /***
     * 绑定手机号
     */
    public void bindPhone() {
        String phoneVerCode = getPhoneVerCode();
        // The openid must already be stored under "openid"; this class only reads it and never
        // sets it.
        String openid = KeyValueHelper.getKeyValueInstance(this).getString("openid");
        // The phone number is not tested here and relies on the button being enabled only at 11 or
        // more characters; an empty code or a missing openid gets the same 参数有误 toast.
        if (!TextUtils.isEmpty(phoneVerCode) && !TextUtils.isEmpty(openid)) {
            DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new LoginModel(), 1);
            taskParams.setPromptContent("正在绑定...");
            new BindPhone(this, taskParams).execute(getPhoneNumber(), phoneVerCode, openid);
        } else {
            DZRectToast.showToastLong(this, "参数有误", DZRectToast.ToastTheme.ERROR);
        }
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        if (response != null) {
            // Code 0 is the verification-code reply, read as Base, and code 1 is the bind reply,
            // read as LoginModel, matching the models passed in getVerifiyCode and bindPhone.
            if (requestCode == 0) {
                Base base = (Base) response;
                if (base.isSuccess()) {
                    // timerStart runs only after the server reports success, so a failed request
                    // just shows the message and leaves the code button alone.
                    timerStart(verifiy_code_btn);
                } else {
                    DZRectToast.showToastLong(this, base.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            } else if (requestCode == 1) {
                LoginModel loginModel = (LoginModel) response;
                if (loginModel.isSuccess()) {
                    KeyValueHelper.getKeyValueInstance(BindPhoneActivity.this).commit("token", loginModel.getData().getToken());
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // Unlike the password login screen, this one also calls finish() itself right
                    // after the exit broadcast.
                    sendExitBroadcast(1);
                    finish();
                } else {
                    DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            }
        }
    }


    /***
     * 获取验证码
     */
    public void getVerifiyCode() {
        String phoneNumber = getPhoneNumber();
        // Only emptiness is checked here; the length rule is in the text watcher that enables the
        // button.
        if (!TextUtils.isEmpty(phoneNumber)) {
            DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new Base(), 0);
            taskParams.setPromptContent("正在获取...");
            new GetVerifiyCode(this, taskParams).execute(phoneNumber, 4);
        } else {
            DZRectToast.showToastLong(this, "手机号不能为空", DZRectToast.ToastTheme.ERROR);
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

    /***
     * 获取验证码
     *
     * @return
     */
    private String getPhoneVerCode() {
        return vercode_edt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_user_protocol_tv ) {
            startActivity(new Intent(this, UserProtocolActivity.class));
        } else if (v.getId() == R.id.bind_do_btn) {
            bindPhone();
        }else if(v.getId() == R.id.bind_verifiy_code_btn){
            getVerifiyCode();
        }
    }

    @Override
    public void onExitReceive(int fromWhichPage) {
        super.onExitReceive(fromWhichPage);
        // Only exit page 1 closes this screen.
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
