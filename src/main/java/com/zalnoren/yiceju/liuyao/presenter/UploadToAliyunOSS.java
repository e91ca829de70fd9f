/*
 * Updates the user's avatar and name in one background task: it fetches temporary OSS credentials
 * from the server, uploads a local image with them, and sends the returned image URL together with
 * the name to the profile endpoint.
 */
package com.zalnoren.yiceju.liuyao.presenter;

import android.support.v4.app.FragmentActivity;

import com.zalnoren.yiceju.liuyao.model.AliyunOSSModel;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.tools.AliyunUploadHelper;
import com.zalnoren.yiceju.liuyao.AppConstants;
import com.selratra.agile.DZAgileTask;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadToAliyunOSS extends DZAgileTask<Object, Object> {

    public UploadToAliyunOSS(FragmentActivity activity, DZAsyncTaskParams taskParams) {
        super(activity, taskParams);
    }

    @Override
    protected DZiResponse doInBackground(Object... params) {
        // Params are expected as token, local image path, then name, in that order.
        addHttpHeader("Authorization", "Bearer " + params[0]);
        // The result is cast to AliyunOSSModel, so the task params passed in must already parse
        // that model.
        AliyunOSSModel ossModel = (AliyunOSSModel) doTask(AppConstants.MAIN_URL + "oss/sts", "", 10);
        AliyunOSSModel.OSSParams ossParams = ossModel.getData();
        AliyunUploadHelper.initOSSClient(ossParams.getBucketName(), ossParams.getAccessKeyId(), ossParams.getAccessKeySecret(), ossParams.getSecurityToken());
        String url = AliyunUploadHelper.uploadImage((String) params[1]);

        // Switches parsing to Base before the second request, because that response is the profile
        // update rather than credentials.
        getTaskParams().setParse(new Base());

        JSONObject json = new JSONObject();
        try {
            json.put("name", params[2]);
            json.put("headimgurl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doTask(AppConstants.MAIN_URL + "user/info/modify", json, 10);
    }
}
