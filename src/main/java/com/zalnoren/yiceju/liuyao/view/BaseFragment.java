/*
 * Base fragment that reads the saved login token stored under "token" and counts any non-empty
 * token as logged in; subclasses pass getToken to their server requests.
 */
package com.zalnoren.yiceju.liuyao.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.selratra.agile.DZAgileFragment;

/**
 * 所有Fragment的基类
 */


public class BaseFragment extends DZAgileFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getToken() {
        return KeyValueHelper.getKeyValueInstance(getContext()).getString("token");
    }

    public boolean isLogin(){
        return !TextUtils.isEmpty(getToken());
    }
}
