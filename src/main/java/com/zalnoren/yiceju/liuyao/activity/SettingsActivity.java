/*
 * Settings screen that shows the app version name and offers password change and logout. Logout
 * opens a bottom confirmation dialog. On confirm, the stored token is cleared, the
 * verification-code login screen opens, exit broadcast -1 is sent and this screen finishes. Change
 * password reuses this screen's intent, carrying its "profile_phone" extra, to open
 * PSWModifyActivity. The screen registers for exit broadcasts in onCreate and unregisters in
 * onDestroy.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.selratra.agile.kit.DZPackageInfo;

public class SettingsActivity extends LiuYaoBaseActivity implements View.OnClickListener {
    protected Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        initBackTitleBar(R.string.settings_title);
        initViews();
        initExitPopup();
        DZExitBroadcast.registerReceiver(this);
    }
    private void initViews() {
        findViewById(R.id.settings_exit_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting_update_version_tv))
                .setText(DZPackageInfo.getVerName(this));
        findViewById(R.id.settings_modifypassword_btn).setOnClickListener(this);
    }

    public void initExitPopup() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_user_exit, null);
        view.findViewById(R.id.exit_confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.exit_cancel_btn).setOnClickListener(this);
        dialog.setContentView(view);
        Window dialog_window = dialog.getWindow();
        if (dialog_window == null) {
            return;
        }
        dialog_window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        // With gravity BOTTOM, y = 20 raises the dialog 20 pixels above the bottom edge.
        lp.y = 20; // 新位置Y坐标
        dialog_window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_exit_btn) {// 退出登录
            dialog.show();
        } else if (v.getId() == R.id.exit_confirm_btn) {// 确定
            // Logout stores an empty string under "token" instead of removing the key.
            KeyValueHelper.getKeyValueInstance(this).commit("token", "");
            dialog.dismiss();
            startActivity(new Intent(this, VerifyCodeLoginActivity.class));
            // Exit type -1 is a different value from the 1 that makes RegisterActivity finish.
            sendExitBroadcast(-1);
            finish();
        } else if (v.getId() == R.id.exit_cancel_btn) {// 取消
            dialog.dismiss();
        } else if (v.getId() == R.id.settings_modifypassword_btn) {

            // setClass changes the target of this screen's own intent, so all its extras go to
            // PSWModifyActivity along with "profile_phone".
            Intent intent = getIntent().setClass(this, PSWModifyActivity.class);
            intent.putExtra("profile_phone", getIntent().getStringExtra("profile_phone"));
            startActivity(intent);

        }else if (v.getId() == R.id.settings_modifypassword_btn) {
            DZRectToast.showToastShort(this, "清除缓存完成",
                    DZRectToast.ToastTheme.SUCCESS);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the registration in onCreate.
        DZExitBroadcast.unregisterReceiver(this);
    }
}
