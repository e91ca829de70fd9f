/*
 * Base activity that places each subclass screen under a shared title bar. onCreate inflates a
 * frame holding the title bar and a content container. The overridden setContentView methods then
 * put the subclass layout into that container instead of replacing the whole window. The title bar
 * helpers style the bar, its title and its two image buttons. Two local broadcasts are wired here:
 * an exit broadcast carrying a code, and a data-dispense broadcast that a subclass opts into with
 * registerDispenseData and removes with unregisterDispenseData. onComplete, onExitReceive and
 * onReceiveData are empty hooks for subclasses to override.
 */
package com.selratra.agile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.agile.framework.async.DZiResponse;

/**
 * 【说明】Activity父类：内容放在标题栏之下，封装退出广播、数据分发广播与异步任务回调
 */
public class DZAgileActivity extends FragmentActivity {
    /**
     * 退出广播与数据分发广播的Action
     */
    public static final String ACTION_EXIT = "com.selratra.agile.action.EXIT";
    public static final String ACTION_DISPENSE_DATA = "com.selratra.agile.action.DISPENSE_DATA";

    private View topView;
    private ImageView topLeftView;
    private ImageView topRightView;
    private TextView topTitleView;
    private FrameLayout contentView;
    private BroadcastReceiver dispenseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is needed here because this class's own setContentView overrides write
        // into contentView, which does not exist until this layout is inflated.
        super.setContentView(R.layout.agile_activity_base);
        topView = findViewById(R.id.agile_top_lat);
        topLeftView = findViewById(R.id.agile_top_left_iv);
        topRightView = findViewById(R.id.agile_top_right_iv);
        topTitleView = findViewById(R.id.agile_top_title_tv);
        // Every helper below uses these fields, so a subclass must call super.onCreate before its
        // own setContentView or any title bar method.
        contentView = findViewById(R.id.agile_content_lat);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes each call replace the previous content instead of stacking layouts
        // inside the frame.
        contentView.removeAllViews();
        // attachToRoot true adds the inflated views directly into the content frame, so the
        // layout's root params are resolved against the FrameLayout.
        getLayoutInflater().inflate(layoutResID, contentView, true);
    }

    @Override
    public void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //****************标题栏*******************//

    public View getTopView() {
        return topView;
    }

    public void setTopViewVisibility(int visibility) {
        topView.setVisibility(visibility);
    }

    public void setTopViewBackgroundColor(int color) {
        topView.setBackgroundColor(color);
    }

    /**
     * @param size 文字大小（像素）
     */
    public void addTopTitle(int titleId, int color, float size) {
        topTitleView.setText(titleId);
        topTitleView.setTextColor(color);
        // The pixel unit means a value from getDimensionById, which is already in pixels, can be
        // passed in unchanged.
        topTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTopTitleTextColor(int color) {
        topTitleView.setTextColor(color);
    }

    public void setTopLeftViewImage(int resId) {
        topLeftView.setImageResource(resId);
    }

    public void setTopLeftAction(View.OnClickListener listener) {
        topLeftView.setOnClickListener(listener);
    }

    public void setTopRightViewImage(int resId) {
        topRightView.setImageResource(resId);
        // Setting an image also shows the button, so callers need no separate visibility call for
        // the usual case.
        topRightView.setVisibility(View.VISIBLE);
    }

    public void setTopRightViewVisibility(int visibility) {
        topRightView.setVisibility(visibility);
    }

    public void setTopRightAction(View.OnClickListener listener) {
        topRightView.setOnClickListener(listener);
    }

    //****************资源*******************//

    public int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    public float getDimensionById(int dimenId) {
        return getResources().getDimension(dimenId);
    }

    //****************异步任务回调*******************//

    public void onComplete(DZiResponse response, int requestCode) {
    }

    //****************退出广播*******************//

    /**
     * 通知所有注册了退出广播的界面
     */
    public void sendExitBroadcast(int code) {
        // The code travels in the "code" extra, which DZExitBroadcast reads back with 0 as the
        // default. LocalBroadcastManager keeps the broadcast inside this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_EXIT).putExtra("code", code));
    }

    public void onExitReceive(int code) {
    }

    //****************数据分发广播*******************//

    protected void registerDispenseData() {
        // The field keeps only the newest receiver, so call this once per unregisterDispenseData;
        // a second call replaces the reference, and unregister would then remove only the newer
        // receiver.
        dispenseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A sender that omits the extras delivers a null object and a code of 0.
                onReceiveData(intent.getSerializableExtra("data"), intent.getIntExtra("code", 0));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(dispenseReceiver, new IntentFilter(ACTION_DISPENSE_DATA));
    }

    protected void unregisterDispenseData() {
        // The null check makes this a no-op when nothing is registered or it already ran, so
        // teardown code can call it unconditionally.
        if (dispenseReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dispenseReceiver);
            dispenseReceiver = null;
        }
    }

    public void sendDispenseDataBroadcast(int code) {
        // Only the code is sent, so onReceiveData gets a null object for broadcasts sent by this
        // method.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_DISPENSE_DATA).putExtra("code", code));
    }

    protected void onReceiveData(Object object, int requestCode) {
    }
}
