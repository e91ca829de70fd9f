/*
 * Base fragment whose onComplete hook receives async task results; by default it does nothing.
 */
package com.selratra.agile;

import android.support.v4.app.Fragment;

import com.selratra.agile.framework.async.DZiResponse;

/**
 * 【说明】Fragment父类，接收异步任务回调
 */
public class DZAgileFragment extends Fragment {

    public void onComplete(DZiResponse response, int requestCode) {
    }
}
