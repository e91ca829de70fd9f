/*
 * Sends one divination record to the divination/add_record path under AppConstants.MAIN_URL: item
 * id, type, name, sexs and six yao values, with a bearer token from params[0] in the Authorization
 * header.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDivinationResult extends DZAgileTask<Object, Object> {
    public GetDivinationResult(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        addHttpHeader("Authorization", "Bearer " + params[0]);
        JSONObject json = new JSONObject();
        try {
            // Needs eleven params: token, item_id, type, name, sexs, then yao1 to yao6 in
            // params[5] to params[10]; fewer throws ArrayIndexOutOfBoundsException, which the
            // JSONException catch does not handle.
            json.put("item_id", params[1]);
            json.put("type", params[2]);
            json.put("name", params[3]);
            json.put("sexs", params[4]);
            json.put("yao1", params[5]);
            json.put("yao2", params[6]);
            json.put("yao3", params[7]);
            json.put("yao4", params[8]);
            json.put("yao5", params[9]);
            json.put("yao6", params[10]);
        } catch (JSONException e) {
            // A JSONException is only printed and the request is still sent with the keys put so
            // far.
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "divination/add_record", json, 10);
    }
}
