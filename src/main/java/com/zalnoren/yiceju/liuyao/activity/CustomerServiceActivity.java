/*
 * Shows a customer service page. Tapping the phone text opens the dialer with that number, and
 * tapping the copy text puts a fixed contact string on the clipboard. phone_tv is kept as a field
 * because the dial action reads its current text at click time.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.selratra.agile.components.DZRectToast;

/**
 * 客服消息
 */
public class CustomerServiceActivity extends LiuYaoBaseActivity implements View.OnClickListener {
    private TextView phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_service);
        initBackTitleBar(R.string.user_customer_service);
        initViews();
    }

    private void initViews() {
        phone_tv = findViewById(R.id.customer_service_phone_tv);
        phone_tv.setOnClickListener(this);
        findViewById(R.id.customer_service_copy_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customer_service_copy_tv) {
            copyToClip();
        }else if(v.getId() == R.id.customer_service_phone_tv){
            callPhone(phone_tv.getText().toString());
        }
    }

    /***
     * 拷贝到剪切板
     */
    public void copyToClip() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies this literal rather than the text of any view on the screen; "text" is only the
        // clip's label.
        ClipData clipData = ClipData.newPlainText("text", "example_support");
        clipboard.setPrimaryClip(clipData);
        DZRectToast.showToastShort(this, "复制成功", DZRectToast.ToastTheme.SUCCESS);
    }

    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
