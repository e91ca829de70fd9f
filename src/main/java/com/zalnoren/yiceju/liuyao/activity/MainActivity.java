/*
 * Home screen. On create it builds the drawer title bar and registers the network, exit and
 * dispense-data receivers. If no token is stored it redirects to VerifyCodeLoginActivity;
 * otherwise it requests the items of the selected category and the user profile. Results arrive in
 * onComplete by request code: code 0 carries the category items, shown in home_kinds_lv with a
 * slide-in animation, and code 1 carries the profile, shown in the drawer. Tapping one of the ten
 * category tabs moves the highlight, maps the tab to kindsId and refetches the items. onDestroy
 * unregisters everything that init registered.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.LiuYaoApp;
import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.adapter.KindsListAdapter;
import com.zalnoren.yiceju.liuyao.component.LinearLayoutForListView;
import com.zalnoren.yiceju.liuyao.model.KindsListModel;
import com.zalnoren.yiceju.liuyao.model.ProfileModel;
import com.zalnoren.yiceju.liuyao.presenter.GetDivinationItems;
import com.zalnoren.yiceju.liuyao.presenter.GetProfile;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.selratra.agile.framework.components.DZNetBroadcast;
import com.selratra.agile.framework.kit.DZBuild;
import com.selratra.agile.framework.kit.DZWorkspace;
import com.selratra.agile.framework.network.DZNetCheck;
import com.selratra.agile.kit.DZExitDoubleClick;

public class MainActivity extends LiuYaoBaseActivity implements DZNetBroadcast.DZiNetStateCallback {

    /**
     * Category id sent with the item request. It starts at 1, the value getKindsId gives for the
     * hunyin tab, which tempView also starts on.
     */
    private int kindsId = 1;
    private KindsListAdapter adapter;

    private DrawerLayout main_drawer;
    /**
     * Currently highlighted tab. onClick restores its normal style before moving the highlight to
     * the tapped tab.
     */
    private TextView tempView;
    private TextView user_name_tv;
    private ImageView profile_photo_iv;
    private LinearLayoutForListView home_kinds_lv;
    /**
     * Null until the profile request succeeds.
     */
    private ProfileModel.Profile userProfile;
    private TextView divination_thing_title_tv;

    //****************初始化*******************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initHomeTitle(R.string.home_title);
        init();
        initViews();
        // Runs last because the responses to its requests write into views that initViews looks
        // up. Without a token it finishes this activity at once, so the home screen is not left
        // behind the login screen.
        verifyLogin();
    }

    protected void init() {
        DZBuild.setDebugMode(false);
        DZWorkspace.saveWorkspaceSize(this);
        // 注册网络广播接收器
        DZNetBroadcast.registerReceiver(this, this);
        // Records the current network state on the app before any broadcast arrives.
        LiuYaoApp.getApp().setNetStatus(DZNetCheck.checkNet(this));
        // 注册应用程序退出广播接收器
        DZExitBroadcast.registerReceiver(this);
        // Pairs with onReceiveData below and with unregisterDispenseData in onDestroy.
        this.registerDispenseData();
    }

    private void verifyLogin() {
        if (!this.isLogin()) {
            startActivity(new Intent(this, VerifyCodeLoginActivity.class));
            this.finish();
        } else {
            this.getDivinationItems();
            getUserProfile();
        }
    }

    private void initViews() {
        main_drawer = this.findViewById(R.id.main_drawer_layout);
        home_kinds_lv = this.findViewById(R.id.home_kinds_lv);
        this.findViewById(R.id.user_order_btn).setOnClickListener(this);
        this.findViewById(R.id.user_discount_btn).setOnClickListener(this);
        this.findViewById(R.id.user_customer_service_btn).setOnClickListener(this);
        this.findViewById(R.id.user_settings_btn).setOnClickListener(this);
        this.findViewById(R.id.user_about_btn).setOnClickListener(this);
        this.findViewById(R.id.user_feedback_btn).setOnClickListener(this);
        this.findViewById(R.id.company_luck_iv).setOnClickListener(this);

        tempView = this.findViewById(R.id.home_kinds_hunyin_tv);
        tempView.setOnClickListener(this);
        this.findViewById(R.id.home_kinds_caiyun_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_gongzuo_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_xueyue_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_caichan_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_xrgf_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_jingzheng_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_shangzai_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_zinv_tv).setOnClickListener(this);
        this.findViewById(R.id.home_kinds_chuxing_tv).setOnClickListener(this);

        this.findViewById(R.id.choice_luck_day_iv).setOnClickListener(this);
        divination_thing_title_tv = this.findViewById(R.id.divination_thing_title_tv);
        // Each row view's tag must hold its Integer position in the adapter; the cast unboxes it,
        // so a null tag would throw. The row opens DivinationActivity with that entry's id and
        // title.
        home_kinds_lv.setOnclickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DivinationActivity.class);
                KindsListModel.Kinds entity = adapter.getObjectWithPosition((int) v.getTag());
                intent.putExtra("id", entity.getId());
                intent.putExtra("title", entity.getTitle());
                startActivity(intent);

            }
        });
        user_name_tv = this.findViewById(R.id.user_name_tv);
        profile_photo_iv = this.findViewById(R.id.user_profile_photo_iv);
        user_name_tv.setOnClickListener(this);
        profile_photo_iv.setOnClickListener(this);

        // onComplete sets the animation again each time it installs a new adapter, so every reload
        // replays the slide-in.
        home_kinds_lv.setLayoutAnimation(getLayoutAnimation());
    }

    /**
     * Each child fades from 0 to 1 while sliding down from one height of its own above, over 300
     * ms. A delay of 0.3 means each following child starts 0.3 × 300 = 90 ms after the previous
     * one.
     */
    private LayoutAnimationController getLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        // 从自身高度的上方滑入
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);


        return new LayoutAnimationController(set, 0.3f);
    }

    /**
     * 初始化头部标题和设置
     * 设置状态栏颜色
     */
    protected void initHomeTitle(int id) {
        this.setTopViewVisibility(View.VISIBLE);
        this.setTopViewBackgroundColor(getColorById(R.color.white));
        this.addTopTitle(id, getColorById(R.color.top_title_text), getDimensionById(R.dimen.sp_18));
        this.setTopLeftViewImage(R.mipmap.icon_left_slide);
        // Unlike the back title bar, the left icon here opens the drawer from the start edge
        // instead of finishing.
        this.setTopLeftAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_drawer.openDrawer(Gravity.START);

            }
        });
        setStatusBar();
    }

    //****************控件的处理*******************//

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.company_luck_iv) {
            Intent intent = new Intent(this, DivinationActivity.class);
            // Uses the same extras as a list row, but with a fixed id and title.
            intent.putExtra("id", 54);
            intent.putExtra("title", "企业运势");
            startActivity(intent);
        } else if (v.getId() == R.id.user_order_btn) {
            startActivity(new Intent(this, OrderListActivity.class));
        } else if (v.getId() == R.id.user_discount_btn) {
            startActivity(new Intent(this, DiscountListActivity.class));
        } else if (v.getId() == R.id.user_customer_service_btn) {
            startActivity(new Intent(this, CustomerServiceActivity.class));
        } else if (v.getId() == R.id.user_settings_btn) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // userProfile is set only after the profile request succeeds; until then no phone is
            // passed.
            if (userProfile != null) {
                intent.putExtra("profile_phone", userProfile.getMobile());
            }
            startActivity(intent);
        } else if (v.getId() == R.id.user_about_btn) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (v.getId() == R.id.user_feedback_btn) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (v.getId() == R.id.choice_luck_day_iv) {
            startActivity(new Intent(this, ChoiceLuckActivity.class));
        } else if (v.getId() == R.id.user_profile_photo_iv || v.getId() == R.id.user_name_tv) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else if (v.getId() == R.id.home_kinds_hunyin_tv || v.getId() == R.id.home_kinds_caiyun_tv || v.getId() == R.id.home_kinds_gongzuo_tv
                || v.getId() == R.id.home_kinds_xueyue_tv || v.getId() == R.id.home_kinds_caichan_tv || v.getId() == R.id.home_kinds_xrgf_tv
                || v.getId() == R.id.home_kinds_jingzheng_tv || v.getId() == R.id.home_kinds_shangzai_tv || v.getId() == R.id.home_kinds_zinv_tv || v.getId() == R.id.home_kinds_chuxing_tv) {
            // Moves the highlight: the old tab goes back to normal colour and weight, the tapped
            // tab becomes coloured and bold, and its text becomes the section title. kindsId must
            // be updated before getDivinationItems, because the request reads the field.
            tempView.setTextColor(getResources().getColor(R.color.register_text));
            tempView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tempView = (TextView) v;
            tempView.setTextColor(getResources().getColor(R.color.home_kinds_selected));
            tempView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            divination_thing_title_tv.setText(tempView.getText());
            kindsId = this.getKindsId(v.getId());
            this.getDivinationItems();
        }
    }

    /**
     * Maps a tab's view id to its category id. Note that the numbers do not follow the order of
     * the checks in onClick: chuxing is 7, jingzheng 8, shangzai 9 and zinv 10. Any id not listed,
     * as well as hunyin, yields 1.
     */
    private int getKindsId(int id) {
        int kindsId = 1;
        switch (id) {
            case R.id.home_kinds_hunyin_tv:
                break;
            case R.id.home_kinds_caiyun_tv:
                kindsId = 2;
                break;
            case R.id.home_kinds_gongzuo_tv:
                kindsId = 3;
                break;
            case R.id.home_kinds_xueyue_tv:
                kindsId = 4;
                break;
            case R.id.home_kinds_caichan_tv:
                kindsId = 5;
                break;
            case R.id.home_kinds_xrgf_tv:
                kindsId = 6;
                break;
            case R.id.home_kinds_chuxing_tv:
                kindsId = 7;
                break;
            case R.id.home_kinds_jingzheng_tv:
                kindsId = 8;
                break;
            case R.id.home_kinds_shangzai_tv:
                kindsId = 9;
                break;
            case R.id.home_kinds_zinv_tv:
                kindsId = 10;
                break;
        }
        return kindsId;
    }

    //****************数据获取*******************//

    /**
     * 获取大分类下的子项数据
     */
    private void getDivinationItems() {
        // Request code 0 selects the item branch of onComplete, and the response is parsed into a
        // new KindsListModel.
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new KindsListModel(), 0);
        new GetDivinationItems(this, params).execute(this.getToken(), kindsId);
    }

    private void getUserProfile() {
        // Request code 1 selects the profile branch of onComplete.
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new ProfileModel(), 1);
        params.setPromptClose();
        new GetProfile(this, params).execute(this.getToken());

    }

    //****************数据处理*******************//


    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        // A null response is ignored. A failed item request shows the server message, while a
        // failed profile request shows nothing.
        if (response != null) {
            if (requestCode == 0) {
                KindsListModel model = (KindsListModel) response;
                if (model.isSuccess()) {
                    // Each successful response replaces the adapter rather than updating the
                    // existing one.
                    adapter = new KindsListAdapter(this, model.getData());
                    home_kinds_lv.setLayoutAnimation(getLayoutAnimation());
                    home_kinds_lv.setAdapter(adapter);
                } else {
                    DZRectToast.showToastShort(this, model.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            } else if (requestCode == 1) {
                ProfileModel model = (ProfileModel) response;
                if (model.isSuccess()) {
                    userProfile = model.getData();
                    user_name_tv.setText(userProfile.getName());
                    // Also stores the profile through LiuYaoApp.getLiuYaoApp(), then loads the
                    // avatar only if the URL is non-empty.
                    LiuYaoApp.getLiuYaoApp().setProfile(userProfile);
                    setProfilePhoto(userProfile.getHeadimgurl(), profile_photo_iv);
                }
            }
        }
    }

    @Override
    protected void onReceiveData(Object object, int requestCode) {
        // Any dispensed data, whatever its request code, triggers a fresh profile request.
        super.onReceiveData(object, requestCode);
        this.getUserProfile();
    }


    @Override
    public void onExitReceive(int outType) {
        super.onExitReceive(outType);
        // Only outType -1 closes the home screen; other values just go to the base handling.
        if (outType == -1) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in init and the dispense-data registration.
        DZExitBroadcast.unregisterReceiver(this);
        DZNetBroadcast.unregisterReceiver(this);
        unregisterDispenseData();
    }

    @Override
    public void connected() {
    }

    @Override
    public void disconnected() {
        DZRectToast.showToastShort(MainActivity.this, "网络已断开", DZRectToast.ToastTheme.WARNING);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the double-press helper with a 1500 ms window. Because true is returned for
        // every key, no key here reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DZExitDoubleClick.getInstance(this).doDoubleClick(1500,
                    "再按一次返回键退出");
        }
        return true;
    }

}
