/*
 * Shows the about screen with a back title bar, and opens the user protocol screen when the
 * service text is tapped.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnoren.yiceju.liuyao.R;

/**
 * 关于页面
 */
public class AboutActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        initBackTitleBar(R.string.about_title);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.about_service_tv).setOnClickListener(AboutActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Only the service text has this listener, so any other click passes through with no
        // effect.
        if (v.getId() == R.id.about_service_tv) {
            startActivity(new Intent(this, UserProtocolActivity.class));

        }
    }
}
