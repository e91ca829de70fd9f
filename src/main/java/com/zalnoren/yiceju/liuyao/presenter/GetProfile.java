/*
 * Fetches the user's profile from the user/userinfo path under AppConstants.MAIN_URL, with a
 * bearer token from params[0] in the Authorization header.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

public class GetProfile extends DZAgileTask<Object, Object> {
    public GetProfile(FragmentActivity activity, DZAsyncTaskParams params) {
        super(activity, params);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        addHttpHeader("Authorization", "Bearer " + params[0]);
        // The body is an empty string, so the token in the header is all the request carries.
        return doTask(AppConstants.MAIN_URL + "user/userinfo", "", 10);
    }
}
