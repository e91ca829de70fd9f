/*
 * Shared base for the app's screens, built on DZAgileActivity. It sets up the top title bar and
 * status bar styling, and it treats a stored, non-empty token as meaning the user is logged in. It
 * runs one 60-second verification-code countdown per activity, which writes into a TextView the
 * caller supplies, and it loads circular avatars through Glide. timerStart must run before the
 * timer ticks, because onTick and onFinish read the againTips and againTips_tv fields that it
 * sets.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.selratra.agile.DZAgileActivity;

public class LiuYaoBaseActivity extends DZAgileActivity implements View.OnClickListener {

    /**
     * View the countdown writes into. It is set by timerStart and read by both timer callbacks.
     */
    private TextView againTips_tv;

    /**
     * Format pattern from resources. On each tick it is filled with the formatTime text for the
     * remaining time.
     */
    private String againTips;

    /**
     * White top bar with the title from a string resource id and a back arrow that finishes this
     * activity, then the same status bar styling as setStatusBar.
     */
    protected void initBackTitleBar(int id) {
        this.setTopViewVisibility(View.VISIBLE);
        this.setTopViewBackgroundColor(getColorById(R.color.white));
        this.addTopTitle(id, getColorById(R.color.top_title_text), getDimensionById(R.dimen.sp_18));
        this.setTopLeftViewImage(R.mipmap.icon_back_arrows);
        this.setTopLeftAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiuYaoBaseActivity.this.finish();
            }
        });
        setStatusBar();
    }

    /**
     * 根据情况设置StatusBar
     */
    protected void setStatusBar() {
        // Only on API 23 and later, where the light status bar flag exists. setSystemUiVisibility
        // replaces the other system UI flags rather than adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // 设置状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Login style title: white title text over a transparent status bar, with the content laid out
     * beneath the status bar. No left icon is set here, only the finish action.
     */
    protected void initLoginTitle(int id) {
        this.setTopViewVisibility(View.VISIBLE);
        this.addTopTitle(id, getColorById(R.color.white), getDimensionById(R.dimen.sp_18));
        this.setTopLeftAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiuYaoBaseActivity.this.finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //内容延伸到状态栏下方，且布局保持稳定
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 获取Token值
     */
    public String getToken() {
        return KeyValueHelper.getKeyValueInstance(this).getString("token");
    }

    /**
     * 是否已经登录过
     */
    public boolean isLogin() {
        // A null token and an empty token both count as logged out.
        String token = this.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turns milliseconds into mm:ss and drops any part of a second. Under one minute only
     * two-digit seconds are returned. Examples: 65000 gives 65 s, so minute 1 and second 5, which
     * is "01:05". 9000 gives "09". 600000 gives "10:00".
     */
    public String formatTime(long t) {
        t = t / 1000;
        int minute = (int) (t / 60);
        int second = (int) (t % 60);
        String temp = "";
        if (minute < 10) {
            if (minute < 1) {
                if (second < 10) {
                    temp = "0" + second;
                } else {
                    temp = second + "";
                }
            } else {
                if (second < 10) {
                    temp = "0" + minute + ":0" + second;
                } else {
                    temp = "0" + minute + ":" + second;
                }
            }
        } else {
            if (second < 10) {
                temp = minute + ":0" + second;
            } else {
                temp = minute + ":" + second;
            }

        }
        return temp;
    }

    public void timerCancel() {
        timer.cancel();
    }

    /**
     * Stores the target view and the pattern before starting, so the first onTick already has
     * both.
     */
    public void timerStart(TextView tips_tv) {
        this.againTips_tv = tips_tv;
        againTips = getResources().getString(R.string.login_vercode_again_send);
        timer.start();
    }

    /**
     * Runs for 60 s and ticks each second with the remaining milliseconds; for example, 59000
     * shows the pattern filled with "59". onFinish restores the retry text and makes the view
     * clickable again.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long t) {
            String temp = String.format(againTips, formatTime(t));
            againTips_tv.setText(temp);
        }

        @Override
        public void onFinish() {
            againTips_tv.setText("重新获取");
            againTips_tv.setClickable(true);
        }
    };

    /**
     * 加载圆形头像
     */
    public void setProfilePhoto(String profile, ImageView primaryLogo) {
        // A null or empty URL leaves the ImageView untouched. The default avatar is used as the
        // placeholder, the fallback and the error image.
        if (!TextUtils.isEmpty(profile)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            options.placeholder(R.mipmap.user_profile_photo_default)
                    .fallback(R.mipmap.user_profile_photo_default)
                    .error(R.mipmap.user_profile_photo_default);
            Glide.with(this)
                    .load(profile)
                    .apply(options)
                    .into(primaryLogo);
        }
    }
}
