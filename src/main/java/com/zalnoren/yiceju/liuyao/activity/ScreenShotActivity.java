/*
 * Shows a saved screenshot in a zoomable image view and lets the user share it. The file lives in
 * the "yiceju" folder of external storage, and the intent extra "file_name" gives its name. The
 * bottom share dialog is built in onCreate and opened at once; the title bar share icon reopens
 * it. The dialog shares the same image path to a WeChat chat, to WeChat Moments or to Sina Weibo,
 * and every choice closes the dialog.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.tools.SinaShareManager;
import com.zalnoren.yiceju.liuyao.tools.WechatShareManager;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selratra.agile.components.DZToast;

public class ScreenShotActivity extends LiuYaoBaseActivity implements View.OnClickListener{

    private Dialog dialog;
    private String imagePath;
    private WechatShareManager mShareManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_screenshot);
        initBackTitleBar(R.string.screenshot_title);
        setTopViewBackgroundColor(Color.BLACK);
        setTopTitleTextColor(Color.WHITE);
        setTopRightViewImage(R.mipmap.icon_nav_share_bg);
        setTopRightAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created later in onCreate, and this click can only happen after
                // onCreate has returned, so the dialog exists by then.
                dialog.show();
            }
        });
        // For example, file_name "a.png" gives the external storage root followed by
        // "/yiceju/a.png"; if the extra is missing, the concatenation adds the text "null" as the
        // file name.
        imagePath=Environment.getExternalStorageDirectory().
                getAbsolutePath()+"/yiceju/"+ getIntent().getStringExtra("file_name");
        mShareManager=WechatShareManager.getInstance(this);
        initViews();
        initShareDialog();
    }
    private void initViews() {
        SubsamplingScaleImageView imageView = findViewById(R.id.screen_shot_iv);

        imageView.setImage(ImageSource.uri(imagePath));

    }
    public void initShareDialog() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.dialog_share_weixin_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_share_friend_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_share_sina_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_share_cencel_btn).setOnClickListener(this);
        dialog.setContentView(view);
        Window dialog_window = dialog.getWindow();
        if (dialog_window == null) {
            return;
        }
        dialog_window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialog_window.setAttributes(lp);

        // The share sheet opens as soon as the screen does, unless the dialog window was null and
        // the method returned early.
        dialog.show();

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_share_weixin_btn) {// 微信好友
            doShareWeixin(WechatShareManager.WECHAT_SHARE_TYPE_TALK);
        } else if (v.getId() == R.id.dialog_share_friend_btn) {// 微信朋友圈
            doShareWeixin(WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
        } else if (v.getId() == R.id.dialog_share_sina_btn) {// 新浪微博
            // Weibo sharing uses the same local image path as the WeChat options.
            SinaShareManager.getInstance(this).sendPicture(imagePath);
            dialog.dismiss();
        } else if (v.getId() == R.id.dialog_share_cencel_btn) {// 取消
            dialog.dismiss();
        }
    }
    /**
     * 微信分享
     *
     * @param shareType 微信参数
     */
    private void doShareWeixin(int shareType) {
        // When WeChat is not installed, a toast asks the user to install it; either way the dialog
        // is closed below.
        if (WechatShareManager.isWeixinAvilible(this)) {
            WechatShareManager.ShareContent content = mShareManager.getShareContentPicture(imagePath);
            mShareManager.shareByWebchat(content, shareType);
        } else {
            DZToast.showToastShort(this, "您还没有安装微信，请先安装微信客户端");
        }

        dialog.dismiss();
    }
}
