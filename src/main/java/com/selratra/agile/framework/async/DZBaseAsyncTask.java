/*
 * Base async task that wraps background work with a progress dialog and result delivery.
 * onPreExecute shows the dialog unless the params disable it or the activity is finishing. The
 * subclass's doInBackground returns a response and may record a status through sendData.
 * onPostExecute dismisses the dialog and shows the recorded message when the response is null. It
 * then calls onComplete on the callback with the response and the request code.
 */
package com.selratra.agile.framework.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.selratra.agile.DZAgileActivity;
import com.selratra.agile.DZAgileFragment;
import com.selratra.agile.components.DZToast;

/**
 * 【说明】异步任务父类：执行前显示提示框，结束后关闭提示框并把结果和请求码交给回调者
 */
public abstract class DZBaseAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, DZiResponse> {
    private FragmentActivity activity;
    private DZAsyncTaskParams taskParams;
    private ProgressDialog prompt;
    private int statusCode;
    /**
     * Written during background work and read in onPostExecute, which runs after that work is
     * done.
     */
    private String statusMessage;

    public DZBaseAsyncTask(FragmentActivity activity, DZAsyncTaskParams taskParams) {
        this.activity = activity;
        this.taskParams = taskParams;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public DZAsyncTaskParams getTaskParams() {
        return taskParams;
    }

    /**
     * 记录任务状态，失败时的信息在任务结束后提示给用户
     */
    protected void sendData(int code) {
        sendData(code, null);
    }

    protected void sendData(int code, String message) {
        statusCode = code;
        statusMessage = message;
    }

    @Override
    protected void onPreExecute() {
        // No dialog is shown for an activity that is already finishing, since its window is going
        // away.
        if (!taskParams.isPromptClose() && !activity.isFinishing()) {
            prompt = ProgressDialog.show(activity, null, taskParams.getPromptContent() == null ? "正在加载..." : taskParams.getPromptContent());
        }
    }

    @Override
    protected void onPostExecute(DZiResponse response) {
        // prompt stays null when the dialog was skipped.
        if (prompt != null && prompt.isShowing()) {
            prompt.dismiss();
        }
        // A null response with no recorded message reaches the callback without any toast.
        if (response == null && statusMessage != null) {
            DZToast.showToastShort(activity, statusMessage);
        }
        Object callback = taskParams.getCallback();
        if (callback instanceof DZAgileActivity) {
            ((DZAgileActivity) callback).onComplete(response, taskParams.getRequestCode());
        } else if (callback instanceof DZAgileFragment) {
            ((DZAgileFragment) callback).onComplete(response, taskParams.getRequestCode());
        }
    }
}
