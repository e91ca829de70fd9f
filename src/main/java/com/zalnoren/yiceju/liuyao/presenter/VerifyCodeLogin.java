/*
 * Logs in with a phone number and a verification code, sending them as a JSON body from a
 * background task and returning the server's response.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeLogin extends DZAgileTask<Object, Object> {

    public VerifyCodeLogin(FragmentActivity activity, DZAsyncTaskParams taskParams) {
        super(activity, taskParams);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        // Params are mobile then code; if a put fails, that field is left out and the request is
        // still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", params[0]);
            json.put("code", params[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "user/verifycode/login", json, 10);
    }
}
