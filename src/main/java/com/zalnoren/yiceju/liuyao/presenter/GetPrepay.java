/*
 * Requests a payment for an item and a record from one of two pay paths under
 * AppConstants.MAIN_URL, with an optional coupon and a bearer token from params[0] in the
 * Authorization header.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPrepay extends DZAgileTask<Object, Object> {
    public GetPrepay(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        addHttpHeader("Authorization", "Bearer " + params[0]);
        JSONObject json = new JSONObject();
        try {
            // Params run token, item_id, record_id, coupon id, pay type. params[3] is cast to int
            // below, so it must be an Integer: 7 puts coupon_id 7, -1 leaves the key out, and a
            // null or a Long throws outside the JSONException catch.
            json.put("item_id", params[1]);
            json.put("record_id", params[2]);
            // -1 means no coupon selected
            if ((int) params[3] != -1)
                json.put("coupon_id", params[3]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 selects WeChat pay, anything else Alipay
        int type = (int) params[4];
        // params[4] must also be an Integer; 1 goes to pay/wechat, while 0 or 2 go to pay/alipay,
        // both with the same body.
        if (type == 1)
            return doTask(AppConstants.MAIN_URL + "pay/wechat", json, 10);
        else
            return doTask(AppConstants.MAIN_URL + "pay/alipay", json, 10);
    }
}
