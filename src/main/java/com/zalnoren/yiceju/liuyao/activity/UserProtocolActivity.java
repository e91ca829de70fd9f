/*
 * Shows the user protocol screen: onCreate sets the act_user_protocol layout under a back title
 * bar, while initViews and onClick do nothing, so no view here reacts to taps.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.os.Bundle;
import android.view.View;

import com.zalnoren.yiceju.liuyao.R;

public class UserProtocolActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_user_protocol);
        initBackTitleBar(R.string.user_protocol_title);
        initViews();
    }

    private void initViews(){

    }

    @Override
    public void onClick(View v) {

    }
}
