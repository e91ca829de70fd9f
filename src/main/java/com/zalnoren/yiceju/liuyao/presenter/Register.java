/*
 * Registers an account through the user/register path under AppConstants.MAIN_URL, sending mobile,
 * code and password with no Authorization header.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends DZAgileTask<Object, Object> {
    public Register(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        JSONObject json = new JSONObject();
        try {
            // Same three-key body and order as ResetPassword; only the path differs, so index
            // order must match mobile, code, password.
            json.put("mobile", params[0]);
            json.put("code", params[1]);
            json.put("password", params[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "user/register", json, 10);
    }
}
