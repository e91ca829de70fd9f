/*
 * Updates the user's name and head image URL through the user/info/modify path under
 * AppConstants.MAIN_URL, with a bearer token from params[0] in the Authorization header.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyProfile extends DZAgileTask<Object, Object> {
    public ModifyProfile(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        addHttpHeader("Authorization", "Bearer " + params[0]);
        JSONObject json = new JSONObject();
        try {
            // Both keys are always put; a null in params[1] or params[2] drops that key rather
            // than sending a JSON null.
            json.put("name", params[1]);
            json.put("headimgurl", params[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "user/info/modify", json, 10);
    }
}
