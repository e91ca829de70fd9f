/*
 * Sends the user's feedback text to the server. onCreate binds the views first, then builds a
 * validator requiring the content field to be non-empty. The submit button runs the Feedback task
 * with the token and text, and onComplete shows either a success toast or the server's message.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.presenter.Feedback;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.validator.DZFormValidate;

public class FeedbackActivity extends LiuYaoBaseActivity implements View.OnClickListener {
    private EditText feedback_content_edt;
    private DZFormValidate mFormValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        initBackTitleBar(R.string.feedback_title);
        initViews();
        // Must follow initViews, since the validator is given feedback_content_edt and that field
        // is set only there.
        validateRecord();
    }

    /**
     * 校验信息是否填写完成
     */
    public void validateRecord() {
        mFormValidate = new DZFormValidate(this);
        mFormValidate.addNotEmptyValidator(feedback_content_edt, R.string.user_feedback_not_empty);
    }

    private void initViews() {
        feedback_content_edt = findViewById(R.id.feedback_content_edt);
        findViewById(R.id.feedback_submit_btn).setOnClickListener(this);
    }

    /**
     * 提交反馈
     */
    private void addFeedback() {
        // Nothing is sent when validation fails.
        if (mFormValidate.isValidate()) {
            // Request code 1 here is what onComplete checks to recognise this reply, parsed as
            // Base.
            DZAsyncTaskParams asyncTaskParams = new DZAsyncTaskParams(this, new Base(), 1);
            asyncTaskParams.setPromptContent("正在提交...");
            Feedback feedback = new Feedback(this, asyncTaskParams);
            feedback.execute(getToken(), feedback_content_edt.getText().toString());
        }
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        super.onComplete(response, requestCode);
        // Null responses and other request codes are ignored here after the base handling.
        if (response != null && requestCode == 1) {
            Base result = (Base) response;
            if (result.isSuccess()) {
                DZRectToast.showToastShort(this, "提交成功", DZRectToast.ToastTheme.SUCCESS);
            } else {
                DZRectToast.showToastShort(this, result.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit_btn) {
            addFeedback();
        }
    }
}
