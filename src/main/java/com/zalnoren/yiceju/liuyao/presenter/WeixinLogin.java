/*
 * Posts a WeChat authorization code to the server's login endpoint from a background task and
 * hands back the framework's response.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLogin extends DZAgileTask<Object, Object> {

    public WeixinLogin(FragmentActivity activity, DZAsyncTaskParams taskParams) {
        super(activity, taskParams);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        JSONObject json = new JSONObject();
        try {
            // params[0] must be the code; if the put fails, the body goes out empty.
            json.put("code", params[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "user/wxlogin", json, 10);
    }
}
