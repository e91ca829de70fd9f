/*
 * Password change form. The phone field shows the number passed in as profile_phone, masked by
 * DZStringUtils.hidePhoneNumber. The code button requests a verification code as request 0, and on
 * success starts the base class countdown on that button. Confirm runs the form validators, then
 * sends the token, the code and the new password as request 1. onComplete shows the server message
 * on failure and, for request 1, closes the screen after a success toast.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.presenter.GetVerifiyCodeLogin;
import com.zalnoren.yiceju.liuyao.presenter.ModifyPassword;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.kit.DZStringUtils;
import com.selratra.agile.validator.DZFormValidate;

public class PSWModifyActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private EditText phone_edt;
    private EditText vercode_edt;
    private EditText newpsw_edt;
    /**
     * Its validators hold the EditText fields, so initValidate has to run after initViews, as
     * onCreate orders them.
     */
    private DZFormValidate mFormValidate;
    private TextView verifiy_code_btn;

    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_psw_modify);
        initBackTitleBar(R.string.settings_modify_psw);
        initViews();
        initValidate();
    }

    private void initViews() {
        phone_edt = findViewById(R.id.psw_modify_phone_edt);
        vercode_edt = findViewById(R.id.psw_modify_vercode_edt);
        newpsw_edt = findViewById(R.id.psw_modify_newpsw_edt);
        verifiy_code_btn = findViewById(R.id.psw_modify_verifiy_code_btn);
        verifiy_code_btn.setOnClickListener(this);

        confirm_btn = findViewById(R.id.psw_modify_confirm_btn);
        confirm_btn.setOnClickListener(this);
        // The value is null when the caller passed no profile_phone, as MainActivity does before
        // the profile has loaded.
        String mobile = this.getIntent().getStringExtra("profile_phone");
        // The phone field is for display only; neither request sends it, only the token.
        phone_edt.setText(DZStringUtils.hidePhoneNumber(mobile));


    }

    /**
     * 初始化表单验证
     */
    public void initValidate() {
        mFormValidate = new DZFormValidate(this);
        // Confirm is blocked while the code field is empty or while the new password fails the
        // alnum check.
        mFormValidate.addNotEmptyValidator(vercode_edt, R.string.validator_validatecode_isempty);
        mFormValidate.addAlnumValidator(newpsw_edt, R.string.user_profile_newpsw_not_right);

    }

    /**
     * 获取验证码
     */
    public void getVerifiyCode() {

        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new Base(), 0);
        params.setPromptContent("正在获取...");
        // Request code 0 routes the response to the countdown branch of onComplete.
        new GetVerifiyCodeLogin(this, params).execute(this.getToken(), 1);


    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        if (response != null) {
            if (requestCode == 0) {
                Base model = (Base) response;
                if (model.isSuccess()) {
                    // The countdown starts only once the server accepts the request. Its finish
                    // makes the button clickable again and resets its text.
                    this.timerStart(verifiy_code_btn);
                } else {
                    DZRectToast.showToastLong(this, model.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            } else if (requestCode == 1) {
                Base model = (Base) response;
                if (model.isSuccess()) {
                    DZRectToast.showToastLong(this, "修改成功", DZRectToast.ToastTheme.SUCCESS);
                    // Closes the form only after a successful change; on failure the user stays
                    // and sees the message.
                    finish();
                } else {
                    DZRectToast.showToastLong(this, model.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            }
        }
    }

    private String getVerCode() {
        return vercode_edt.getText().toString();
    }

    private String getNewPsw() {
        return newpsw_edt.getText().toString();
    }

    private void doModify() {
        // If validation fails, nothing is sent.
        if (mFormValidate.isValidate()) {
            DZAsyncTaskParams params = new DZAsyncTaskParams(this, new Base(), 1);
            params.setPromptContent("正在修改...");
            new ModifyPassword(this, params).execute(getToken(), this.getVerCode(), this.getNewPsw());
        }
    }

    /**
     * Handles only the two buttons. It does not call the base onClick, which is empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psw_modify_confirm_btn) {
            this.doModify();
        } else if (v.getId() == R.id.psw_modify_verifiy_code_btn) {
            this.getVerifiyCode();
        }
    }
}
