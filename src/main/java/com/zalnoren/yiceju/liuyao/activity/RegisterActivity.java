/*
 * Registration screen with fields for phone number, password and verification code. Two async
 * requests share onComplete: the code request uses id 0 and the Base model, and the register
 * request uses id 1 and LoginModel. A successful code request locks the code button and starts a
 * countdown on it. A successful registration saves the returned token under "token", opens
 * MainActivity, sends exit broadcast type 1 and finishes. The screen registers for exit broadcasts
 * in onCreate and unregisters in onDestroy, and onExitReceive closes it when the type is 1.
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
import com.zalnoren.yiceju.liuyao.presenter.Register;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.selratra.agile.validator.DZFormValidate;

public class RegisterActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private EditText phone_edt;
    private EditText psw_edt;
    private EditText vercode_edt;
    private Button register_btn;
    private TextView verifiy_code_btn;
    private DZFormValidate mFormValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initBackTitleBar(R.string.register_title);
        initViews();
        initValidate();
        // This registration lets onExitReceive be called, including for the type-1 broadcast this
        // screen sends itself after registering.
        DZExitBroadcast.registerReceiver(this);
    }

    private void initViews() {
        phone_edt = findViewById(R.id.register_phone_edt);
        psw_edt = findViewById(R.id.register_psw_edt);
        vercode_edt = findViewById(R.id.register_vercode_edt);
        register_btn = findViewById(R.id.register_do_btn);
        verifiy_code_btn = findViewById(R.id.register_verifiy_code_btn);
        verifiy_code_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        findViewById(R.id.register_user_protocol_tv).setOnClickListener(this);
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both buttons become enabled only once the phone text has at least 11 characters:
                // 10 characters keeps them disabled, 11 enables them. Only the length is checked,
                // not whether the characters are digits.
                register_btn.setEnabled(s.length() > 10);
                verifiy_code_btn.setEnabled(s.length() > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initValidate() {
        mFormValidate = new DZFormValidate(this);
        // doRegister checks these rules through isValidate: the code must not be empty, the phone
        // must not be empty and the password must be alphanumeric.
        mFormValidate.addNotEmptyValidator(vercode_edt,
                R.string.validator_validatecode_isempty);
        mFormValidate.addNotEmptyValidator(phone_edt,
                R.string.validator_phone_isempty);
        mFormValidate.addAlnumValidator(psw_edt,
                R.string.register_newpsw_not_right);
    }

    public void doRegister() {
        // The fields are read before validation, but the values are only used when isValidate
        // passes.
        String psw = psw_edt.getText().toString();
        String verCode = vercode_edt.getText().toString();
        String phoneNumber = getPhoneNumber();
        if (mFormValidate.isValidate()) {
            // The LoginModel instance is the type the reply is cast to in onComplete, and id 1
            // selects that branch.
            DZAsyncTaskParams task = new DZAsyncTaskParams(this,
                    new LoginModel(), 1);
            task.setPromptContent("正在注册...");
            Register register = new Register(this, task);
            register.execute(phoneNumber, verCode, psw);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown and restores the button, so that a code can be
        // requested again after returning.
        timerCancel();
        verifiy_code_btn.setText("获取验证码");
        verifiy_code_btn.setClickable(true);
    }

    @Override
    public void onComplete(DZiResponse response, int id) {
        if (response == null) {
            return;
        }

        if (id == 0) {
            Base base = (Base) response;
            if (base.isSuccess()) {
                // Setting the button unclickable blocks repeated requests while the countdown
                // runs; onPause makes it clickable again.
                verifiy_code_btn.setClickable(false);
                timerStart(verifiy_code_btn);
            } else {
                DZRectToast.showToastLong(this, base.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        } else if (id == 1) {
            LoginModel loginModel = (LoginModel) response;
            if (loginModel.isSuccess()) {
                // The token is saved before MainActivity starts, so the next screen can read it.
                KeyValueHelper.getKeyValueInstance(this).commit(
                        "token", loginModel.getData().getToken());
                startActivity(new Intent(this, MainActivity.class));
                // Exit type 1 is the value that onExitReceive below answers by finishing.
                sendExitBroadcast(1);
                finish();
            } else {
                DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }

    }

    public void getVerifiyCode() {
        String phone = getPhoneNumber();
        // Only emptiness is checked here, because the text watcher already keeps the button
        // disabled below 11 characters.
        if (!TextUtils.isEmpty(phone)) {
            DZAsyncTaskParams task = new DZAsyncTaskParams(this, new Base(),
                    0);
            task.setPromptContent("正在获取...");
            GetVerifiyCode getVerifiyCode = new GetVerifiyCode(this, task);
            // The second argument is 3 on this screen, while the password reset screen sends 2.
            getVerifiyCode.execute(phone, 3);
        } else {
            DZRectToast.showToastLong(this, "手机号不能为空",
                    DZRectToast.ToastTheme.ERROR);
        }
    }

    private String getPhoneNumber() {
        return phone_edt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_user_protocol_tv) {
            startActivity(new Intent(this, UserProtocolActivity.class));

        } else if (v.getId() == R.id.register_do_btn) {
            doRegister();

        } else if (v.getId() == R.id.register_verifiy_code_btn) {
            getVerifiyCode();

        }
    }

    @Override
    public void onExitReceive(int exitType) {
        super.onExitReceive(exitType);

        if (exitType == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DZExitBroadcast.unregisterReceiver(this);
    }

}
