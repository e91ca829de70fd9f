/*
 * Password reset screen: the user enters a phone number, asks for a verification code, then
 * submits the code with a new password. The code request uses id 0 and the Base model, the reset
 * request uses id 1 and LoginModel, and onComplete tells them apart by that id. A successful code
 * request starts the countdown on the code button. A successful reset shows a success toast and
 * closes the screen; any failure shows the server message as an error toast.
 */
package com.zalnoren.yiceju.liuyao.activity;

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
import com.zalnoren.yiceju.liuyao.presenter.ResetPassword;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.validator.DZFormValidate;

public class ResetPSWActivity extends LiuYaoBaseActivity implements View.OnClickListener {
    private EditText phone_edt;
    private EditText vercode_edt;
    private EditText newpsw_edt;
    private TextView verifiy_code_btn;
    private Button confirm_btn;
    private DZFormValidate mFormValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_psw_modify);
        initBackTitleBar(R.string.forget_psw_title);
        initViews();
        initValidate();
    }

    private void initViews() {
        phone_edt = findViewById(R.id.psw_modify_phone_edt);
        vercode_edt = findViewById(R.id.psw_modify_vercode_edt);
        newpsw_edt = findViewById(R.id.psw_modify_newpsw_edt);
        verifiy_code_btn = findViewById(R.id.psw_modify_verifiy_code_btn);
        confirm_btn = findViewById(R.id.psw_modify_confirm_btn);
        confirm_btn.setOnClickListener(this);
        verifiy_code_btn.setOnClickListener(this);
        phone_edt.setEnabled(true);
        // Both buttons start disabled and are enabled only by the text watcher once the phone text
        // reaches 11 characters.
        verifiy_code_btn.setEnabled(false);
        confirm_btn.setEnabled(false);
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 10 characters both buttons stay disabled; at 11 or more both are enabled.
                confirm_btn.setEnabled(s.length() > 10);
                verifiy_code_btn.setEnabled(s.length() > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void initValidate() {
        mFormValidate = new DZFormValidate(this);
        // Only the code and the new password are validated here; the phone field is not part of
        // this validator.
        mFormValidate.addNotEmptyValidator(vercode_edt,
                R.string.validator_validatecode_isempty);
        mFormValidate.addAlnumValidator(newpsw_edt,
                R.string.register_newpsw_not_right);
    }
    public void getVerifiyCode() {
        String phone = getPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            DZAsyncTaskParams task = new DZAsyncTaskParams(this, new Base(),
                    0);
            task.setPromptContent("正在获取...");
            GetVerifiyCode getVerifiyCode = new GetVerifiyCode(this, task);
            // The second argument is 2 on this screen, while the registration screen sends 3.
            getVerifiyCode.execute(phone, 2);
        } else {
            DZRectToast.showToastLong(this, "手机号不能为空",
                    DZRectToast.ToastTheme.ERROR);
        }
    }
    @Override
    public void onComplete(DZiResponse response, int id) {
        if (response == null) {
            return;
        }

        if (id == 0) {
            Base base = (Base) response;
            if (base.isSuccess()) {
                timerStart(verifiy_code_btn);
            } else {
                DZRectToast.showToastLong(this, base.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        } else if (id == 1) {
            LoginModel loginModel = (LoginModel) response;
            // The reset reply is parsed as LoginModel, but only isSuccess and getMsg are used and
            // no token is stored.
            if (loginModel.isSuccess()) {
                DZRectToast.showToastLong(this, "密码重置成功",
                        DZRectToast.ToastTheme.SUCCESS);
                // finish returns the user to the previous screen after the success toast.
                finish();
            } else {
                DZRectToast.showToastLong(this, loginModel.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }

    }
    private String getPhoneNumber() {
        return phone_edt.getText().toString();
    }

    private String getVerCode() {
        return vercode_edt.getText().toString();
    }
    private String getNewPsw(){
        return newpsw_edt.getText().toString();
    }
    private void doModify() {
        if (mFormValidate.isValidate()) {
            // Id 1 routes the reply to the reset branch of onComplete.
            DZAsyncTaskParams task = new DZAsyncTaskParams(this, new LoginModel(),
                    1);
            task.setPromptContent("正在获取...");
            ResetPassword resetPassword = new ResetPassword(this, task);
            // The values go to the presenter in the order phone, code, new password.
            resetPassword.execute(getPhoneNumber(), getVerCode(), getNewPsw());
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psw_modify_confirm_btn) {
            doModify();
        } else if (v.getId() == R.id.psw_modify_verifiy_code_btn) {
            getVerifiyCode();
        }
    }
}
