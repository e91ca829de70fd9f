/*
 * Shows a paid six-line divination chart and its written interpretation, and lets the user take
 * and share a screenshot of it. onCreate fetches the result in one of two ways: by order id when
 * the launching Intent carries one, otherwise from the six yao codes, name and gender in the
 * Intent extras. onComplete routes both server results and screenshot results by request code. A
 * successful result is stored in the result field, drawn by setResultData, and revealed in full by
 * showResultContent either at once (order id path) or when the base class delivers data of type 2.
 * The screenshot path runs screenShot, then the optional permission callback, then doScreenShot,
 * then onComplete, which shows the share popup that opens ScreenShotActivity with the saved file
 * name.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.BitmapChip;
import com.zalnoren.yiceju.liuyao.model.DivinationResultModel;
import com.zalnoren.yiceju.liuyao.model.ScreenShotModel;
import com.zalnoren.yiceju.liuyao.model.Screenshot;
import com.zalnoren.yiceju.liuyao.presenter.DZScreenShotTask;
import com.zalnoren.yiceju.liuyao.presenter.GetDivinationResult;
import com.zalnoren.yiceju.liuyao.presenter.GetDivinationResultByOrderId;
import com.zalnoren.yiceju.liuyao.tools.ArithmeticUtils;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.kit.DZWorkspace;

/**
 * Serves as its own click listener for three views: the pay button, the pay-after note and the
 * share button inside the screenshot popup. onClick tells them apart by view id.
 */
public class DivinationResultActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    /**
     * Its label is rewritten with the price once the result arrives. showResultContent hides it
     * when the interpretation is shown.
     */
    private Button yaogua_jiexi_btn;

    private TextView name_tv, thing_tv, datetime_tv, gua_datetime_tv, gender_tv;
    private TextView biangua_shiying_tv;
    private TextView zhuguaming_tv, bianguaming_tv;
    /**
     * Each group of six views below is numbered 1 to 6, and setResultData fills view N from list
     * index N-1 of the matching server array.
     */
    private TextView liushen1_tv, liushen2_tv, liushen3_tv, liushen4_tv, liushen5_tv, liushen6_tv;
    private TextView zhugualiuqin1_tv, zhugualiuqin2_tv, zhugualiuqin3_tv, zhugualiuqin4_tv, zhugualiuqin5_tv, zhugualiuqin6_tv;
    private TextView biangualiuqin1_tv, biangualiuqin2_tv, biangualiuqin3_tv, biangualiuqin4_tv, biangualiuqin5_tv, biangualiuqin6_tv;
    private ImageView zhuguayao1_iv, zhuguayao2_iv, zhuguayao3_iv, zhuguayao4_iv, zhuguayao5_iv, zhuguayao6_iv;
    private ImageView bianguayao1_iv, bianguayao2_iv, bianguayao3_iv, bianguayao4_iv, bianguayao5_iv, bianguayao6_iv;
    private TextView zhuguashiying1_tv, zhuguashiying2_tv, zhuguashiying3_tv, zhuguashiying4_tv, zhuguashiying5_tv, zhuguashiying6_tv;
    private TextView fushen1_tv, fushen2_tv, fushen3_tv, fushen4_tv, fushen5_tv, fushen6_tv;
    /**
     * Holds the part of each fushen entry after its first two characters. The first two characters
     * go to the fushenN_tv view of the same row.
     */
    private TextView fushen12_tv, fushen22_tv, fushen32_tv, fushen42_tv, fushen52_tv, fushen62_tv;
    private TextView zhuguadizhi1_tv, zhuguadizhi2_tv, zhuguadizhi3_tv, zhuguadizhi4_tv, zhuguadizhi5_tv, zhuguadizhi6_tv;
    private TextView bianguadizhi1_tv, bianguadizhi2_tv, bianguadizhi3_tv, bianguadizhi4_tv, bianguadizhi5_tv, bianguadizhi6_tv;

    /**
     * Stays null until an HTTP_DIVINATION_RESULT response succeeds. onClick checks it before the
     * pay and pay-after actions, because both read from it.
     */
    private DivinationResultModel.DivinationResult result;

    /**
     * The content layout receives TextViews created at run time for the interpretation. The disc
     * layout is hidden once that content is shown.
     */
    private LinearLayout divination_reslut_content_lat, divination_reslut_disc_lat;

    protected PopupWindow mPopupWindow;
    /**
     * Set only by a successful screenshot response. The popup's share button is reachable only
     * after that, so the name is passed on to ScreenShotActivity.
     */
    private String screenShotFileName;

    /**
     * Kept as a field so the cancel button's anonymous listener can dismiss the dialog. Each call
     * to showPayAfterContentDialog replaces it.
     */
    private Dialog dialog;

    /**
     * The six yao codes are read from the Intent in initViews and are only forwarded to
     * GetDivinationResult. The chart images come from the server arrays, not from these values.
     */
    private int yao1;
    private int yao2;
    private int yao3;
    private int yao4;
    private int yao5;
    private int yao6;
    private String name;
    private String gender;
    private String orderId;
    private int itemId;
    /**
     * The string produced by ArithmeticUtils.fenToYuan in setResultData. It is shown on the pay
     * button and passed to DivinationPayActivity.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_divination_result);

        initBackTitleBar(R.string.divination_result_title);

        // Defaults to 0 when the extra is absent. The value is sent with the non-order request and
        // forwarded to the pay screen.
        itemId = getIntent().getIntExtra("id", 0);

        // Must run before the request below: initViews binds every view setResultData writes to,
        // and it reads the name, gender and yao extras that getDivinationResult sends.
        initViews();

        // The popup is built up front because onComplete shows it directly when a screenshot
        // succeeds.
        initScreenShotPopup();
        registerDispenseData();

        orderId = getIntent().getStringExtra("order_id");
        // A non-empty order id selects the by-order request. That same check in onComplete decides
        // whether the interpretation is revealed straight away.
        if(!TextUtils.isEmpty(orderId)){
            getDivinationResultByOrderId();
        }else{
            getDivinationResult();
        }
    }

    private void initViews(){
        // The crop action is hidden at first. showResultContent makes it visible, so a screenshot
        // can only be taken once the interpretation is on screen.
        setTopRightViewImage(R.mipmap.icon_crop);
        setTopRightViewVisibility(View.GONE);
        setTopRightAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture joins the title bar and then the main divination layout, in that
                // order, each wrapped in its own BitmapChip.
                Screenshot screenshot = new Screenshot();
                ViewGroup titlebar = (ViewGroup)getTopView();
                screenshot.addScreen(titlebar, new BitmapChip(true));
                ViewGroup main = findViewById(R.id.divination_lat);
                screenshot.addScreen(main, new BitmapChip(true));

                screenShot(screenshot);
            }
        });

        yaogua_jiexi_btn = findViewById(R.id.yaogua_jiexi_btn);
        yaogua_jiexi_btn.setOnClickListener(this);
        // Only the click listener is needed for this view. Its text is not changed here, and the
        // click opens the dialog built from the result's shade content.
        findViewById(R.id.pay_after_content_tv).setOnClickListener(this);

        name_tv = findViewById(R.id.divination_result_name_tv);
        gender_tv = findViewById(R.id.divination_result_gender_tv);
        thing_tv = findViewById(R.id.divination_result_thing_tv);
        datetime_tv = findViewById(R.id.divination_result_datetime_tv);
        gua_datetime_tv = findViewById(R.id.gua_datetime_tv);
        biangua_shiying_tv = findViewById(R.id.biangua_shiying_tv);

        liushen1_tv = findViewById(R.id.liushen1_tv);
        liushen2_tv = findViewById(R.id.liushen2_tv);
        liushen3_tv = findViewById(R.id.liushen3_tv);
        liushen4_tv = findViewById(R.id.liushen4_tv);
        liushen5_tv = findViewById(R.id.liushen5_tv);
        liushen6_tv = findViewById(R.id.liushen6_tv);

        zhugualiuqin1_tv = findViewById(R.id.zhugualiuqin1_tv);
        zhugualiuqin2_tv = findViewById(R.id.zhugualiuqin2_tv);
        zhugualiuqin3_tv = findViewById(R.id.zhugualiuqin3_tv);
        zhugualiuqin4_tv = findViewById(R.id.zhugualiuqin4_tv);
        zhugualiuqin5_tv = findViewById(R.id.zhugualiuqin5_tv);
        zhugualiuqin6_tv = findViewById(R.id.zhugualiuqin6_tv);

        biangualiuqin1_tv = findViewById(R.id.biangualiuqin1_tv);
        biangualiuqin2_tv = findViewById(R.id.biangualiuqin2_tv);
        biangualiuqin3_tv = findViewById(R.id.biangualiuqin3_tv);
        biangualiuqin4_tv = findViewById(R.id.biangualiuqin4_tv);
        biangualiuqin5_tv = findViewById(R.id.biangualiuqin5_tv);
        biangualiuqin6_tv = findViewById(R.id.biangualiuqin6_tv);

        zhuguayao1_iv = findViewById(R.id.zhuguayao1_iv);
        zhuguayao2_iv = findViewById(R.id.zhuguayao2_iv);
        zhuguayao3_iv = findViewById(R.id.zhuguayao3_iv);
        zhuguayao4_iv = findViewById(R.id.zhuguayao4_iv);
        zhuguayao5_iv = findViewById(R.id.zhuguayao5_iv);
        zhuguayao6_iv = findViewById(R.id.zhuguayao6_iv);

        bianguayao1_iv = findViewById(R.id.bianguayao1_iv);
        bianguayao2_iv = findViewById(R.id.bianguayao2_iv);
        bianguayao3_iv = findViewById(R.id.bianguayao3_iv);
        bianguayao4_iv = findViewById(R.id.bianguayao4_iv);
        bianguayao5_iv = findViewById(R.id.bianguayao5_iv);
        bianguayao6_iv = findViewById(R.id.bianguayao6_iv);

        zhuguashiying1_tv = findViewById(R.id.zhuguashiying1_tv);
        zhuguashiying2_tv = findViewById(R.id.zhuguashiying2_tv);
        zhuguashiying3_tv = findViewById(R.id.zhuguashiying3_tv);
        zhuguashiying4_tv = findViewById(R.id.zhuguashiying4_tv);
        zhuguashiying5_tv = findViewById(R.id.zhuguashiying5_tv);
        zhuguashiying6_tv = findViewById(R.id.zhuguashiying6_tv);

        fushen1_tv = findViewById(R.id.fushen1_tv);
        fushen2_tv = findViewById(R.id.fushen2_tv);
        fushen3_tv = findViewById(R.id.fushen3_tv);
        fushen4_tv = findViewById(R.id.fushen4_tv);
        fushen5_tv = findViewById(R.id.fushen5_tv);
        fushen6_tv = findViewById(R.id.fushen6_tv);

        fushen12_tv = findViewById(R.id.fushen12_tv);
        fushen22_tv = findViewById(R.id.fushen22_tv);
        fushen32_tv = findViewById(R.id.fushen32_tv);
        fushen42_tv = findViewById(R.id.fushen42_tv);
        fushen52_tv = findViewById(R.id.fushen52_tv);
        fushen62_tv = findViewById(R.id.fushen62_tv);

        zhuguadizhi1_tv = findViewById(R.id.zhuguadizhi1_tv);
        zhuguadizhi2_tv = findViewById(R.id.zhuguadizhi2_tv);
        zhuguadizhi3_tv = findViewById(R.id.zhuguadizhi3_tv);
        zhuguadizhi4_tv = findViewById(R.id.zhuguadizhi4_tv);
        zhuguadizhi5_tv = findViewById(R.id.zhuguadizhi5_tv);
        zhuguadizhi6_tv = findViewById(R.id.zhuguadizhi6_tv);

        bianguadizhi1_tv = findViewById(R.id.bianguadizhi1_tv);
        bianguadizhi2_tv = findViewById(R.id.bianguadizhi2_tv);
        bianguadizhi3_tv = findViewById(R.id.bianguadizhi3_tv);
        bianguadizhi4_tv = findViewById(R.id.bianguadizhi4_tv);
        bianguadizhi5_tv = findViewById(R.id.bianguadizhi5_tv);
        bianguadizhi6_tv = findViewById(R.id.bianguadizhi6_tv);

        divination_reslut_content_lat = findViewById(R.id.divination_reslut_content_lat);
        divination_reslut_disc_lat = findViewById(R.id.divination_reslut_disc_lat);

        zhuguaming_tv = findViewById(R.id.divination_result_zhuguaming_tv);
        bianguaming_tv = findViewById(R.id.divination_result_bianguaming_tv);

        // Missing extras give 0 for each yao and null for name and gender. These are sent as they
        // are to GetDivinationResult.
        yao1 = getIntent().getIntExtra("yao1", 0);
        yao2 = getIntent().getIntExtra("yao2", 0);
        yao3 = getIntent().getIntExtra("yao3", 0);
        yao4 = getIntent().getIntExtra("yao4", 0);
        yao5 = getIntent().getIntExtra("yao5", 0);
        yao6 = getIntent().getIntExtra("yao6", 0);
        name = getIntent().getStringExtra("name");
        gender = getIntent().getStringExtra("gender");
    }

    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult matches on it
     * before capturing.
     */
    private static final int REQUEST_WRITE = 1;
    /**
     * Holds the pending capture across the asynchronous permission prompt, so doScreenShot can
     * still reach it after the user answers.
     */
    private Screenshot mScreenshot;

    /**
     * On Android 6.0 and later without storage write permission, this only asks for the permission
     * and stores the capture. The work then continues in onRequestPermissionsResult. In every
     * other case it captures at once.
     */
    public void screenShot(Screenshot screenshot) {
        mScreenshot = screenshot;
        // 判断api level，6.0以上需要权限请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 尚无写存储权限，先请求
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE);
            } else {
                doScreenShot();
            }
        } else {
            doScreenShot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the user denies, or the grant array is empty, nothing happens and the stored capture
        // is kept. Tapping the crop action again repeats the flow.
        switch (requestCode) {
            case REQUEST_WRITE:
                // 用户同意写存储权限，开始截图
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doScreenShot();
                }
                break;
        }
    }

    private void doScreenShot(){
        // Guards against a call with no pending capture, such as a permission callback that
        // arrives before screenShot stored one.
        if(mScreenshot != null){
            // Passing HTTP_SCREENSHOT and a ScreenShotModel makes the result arrive in
            // onComplete's screenshot branch, which casts the response to that model.
            DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new ScreenShotModel(), null, HTTP_SCREENSHOT);
            DZScreenShotTask screenShotTask = new DZScreenShotTask(this, taskParams);
            screenShotTask.execute(mScreenshot);
        }
    }

    /**
     * Fills the fixed chart views from the loaded result and does nothing while result is null.
     * Name, gender, title and most list entries are set only when non-empty, so an empty server
     * value leaves the view's current text in place.
     */
    private void setResultData(){
        if(result != null){
            if(!TextUtils.isEmpty(result.getName())){
                name_tv.setText(result.getName());
            }
            if (!TextUtils.isEmpty(result.getSexs())) {
                gender_tv.setText(result.getSexs());
            }
            if(!TextUtils.isEmpty(result.getTitle())){
                thing_tv.setText(result.getTitle());
            }
            // The price is converted once here and reused both for the button label and for the
            // pay Intent in onClick.
            price = ArithmeticUtils.fenToYuan(String.valueOf(result.getPrice()));
            yaogua_jiexi_btn.setText("付款查看解析：￥"+price+"元");

            // Unlike the fields above, the date and time are set without an emptiness check.
            datetime_tv.setText(result.getHexagramDatetime());

            if(result.getPaipan() != null){
                zhuguaming_tv.setText(result.getPaipan().getZhuguaming());
                bianguaming_tv.setText(result.getPaipan().getBianguaming());

                String nian = result.getPaipan().getNianzhu();
                String yue = result.getPaipan().getYuezhu();
                String ri = result.getPaipan().getRizhu();
                String shi = result.getPaipan().getShizhu();
                // The server value can contain "&nbsp;" entities. setText does not decode HTML, so
                // they are stripped instead.
                String kong = result.getPaipan().getKongwang().replace("&nbsp;","");
                // The four pillar strings and the void value are joined with four spaces. For
                // example, pillars A, B, C, D and void X display as "A    B    C    D    【X】".
                gua_datetime_tv.setText(nian +"    "+ yue +"    "+ ri+"    "+ shi + "    【" + kong + "】");

                String guagong = result.getPaipan().getGuagong();
                // The shi and ying positions of the changed hexagram each get the yao character
                // appended before they are joined into one line with the palace.
                String bianshi = result.getPaipan().getBianshi()+"爻";
                String bianying = result.getPaipan().getBianying()+"爻";
                biangua_shiying_tv.setText("卦宫："+guagong+"    变卦世爻位："+bianshi+"    变卦应爻位："+bianying);

                // Each array below is read by fixed indices 0 to 5, so it is expected to hold at
                // least six entries whenever it is non-null. A null array leaves all six views
                // untouched.
                if (result.getPaipan().getLiushenarr() != null) {
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(0))){
                        liushen1_tv.setText(result.getPaipan().getLiushenarr().get(0));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(1))){
                        liushen2_tv.setText(result.getPaipan().getLiushenarr().get(1));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(2))){
                        liushen3_tv.setText(result.getPaipan().getLiushenarr().get(2));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(3))){
                        liushen4_tv.setText(result.getPaipan().getLiushenarr().get(3));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(4))){
                        liushen5_tv.setText(result.getPaipan().getLiushenarr().get(4));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getLiushenarr().get(5))){
                        liushen6_tv.setText(result.getPaipan().getLiushenarr().get(5));
                    }
                }
                if (result.getPaipan().getZhugualiuqinarr() != null) {
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(0))){
                        zhugualiuqin1_tv.setText(result.getPaipan().getZhugualiuqinarr().get(0));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(1))){
                        zhugualiuqin2_tv.setText(result.getPaipan().getZhugualiuqinarr().get(1));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(2))){
                        zhugualiuqin3_tv.setText(result.getPaipan().getZhugualiuqinarr().get(2));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(3))){
                        zhugualiuqin4_tv.setText(result.getPaipan().getZhugualiuqinarr().get(3));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(4))){
                        zhugualiuqin5_tv.setText(result.getPaipan().getZhugualiuqinarr().get(4));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhugualiuqinarr().get(5))){
                        zhugualiuqin6_tv.setText(result.getPaipan().getZhugualiuqinarr().get(5));
                    }
                }
                if (result.getPaipan().getZhuguadizhiarr() != null) {
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(0))){
                        zhuguadizhi1_tv.setText(result.getPaipan().getZhuguadizhiarr().get(0));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(1))){
                        zhuguadizhi2_tv.setText(result.getPaipan().getZhuguadizhiarr().get(1));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(2))){
                        zhuguadizhi3_tv.setText(result.getPaipan().getZhuguadizhiarr().get(2));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(3))){
                        zhuguadizhi4_tv.setText(result.getPaipan().getZhuguadizhiarr().get(3));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(4))){
                        zhuguadizhi5_tv.setText(result.getPaipan().getZhuguadizhiarr().get(4));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getZhuguadizhiarr().get(5))){
                        zhuguadizhi6_tv.setText(result.getPaipan().getZhuguadizhiarr().get(5));
                    }
                }

                if (result.getPaipan().getBianguadizhiarr() != null) {
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(0))){
                        bianguadizhi1_tv.setText(result.getPaipan().getBianguadizhiarr().get(0));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(1))){
                        bianguadizhi2_tv.setText(result.getPaipan().getBianguadizhiarr().get(1));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(2))){
                        bianguadizhi3_tv.setText(result.getPaipan().getBianguadizhiarr().get(2));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(3))){
                        bianguadizhi4_tv.setText(result.getPaipan().getBianguadizhiarr().get(3));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(4))){
                        bianguadizhi5_tv.setText(result.getPaipan().getBianguadizhiarr().get(4));
                    }
                    if(!TextUtils.isEmpty(result.getPaipan().getBianguadizhiarr().get(5))){
                        bianguadizhi6_tv.setText(result.getPaipan().getBianguadizhiarr().get(5));
                    }
                }


                if (result.getPaipan().getBiangualiuqinarr() != null) {
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(0))) {
                        biangualiuqin1_tv.setText(result.getPaipan().getBiangualiuqinarr().get(0));
                    }
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(1))) {
                        biangualiuqin2_tv.setText(result.getPaipan().getBiangualiuqinarr().get(1));
                    }
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(2))) {
                        biangualiuqin3_tv.setText(result.getPaipan().getBiangualiuqinarr().get(2));
                    }
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(3))) {
                        biangualiuqin4_tv.setText(result.getPaipan().getBiangualiuqinarr().get(3));
                    }
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(4))) {
                        biangualiuqin5_tv.setText(result.getPaipan().getBiangualiuqinarr().get(4));
                    }
                    if (!TextUtils.isEmpty(result.getPaipan().getBiangualiuqinarr().get(5))) {
                        biangualiuqin6_tv.setText(result.getPaipan().getBiangualiuqinarr().get(5));
                    }
                }

                // Index 0 of each yao array goes to the first image view and index 5 to the sixth.
                // getYaoImage turns each code into a drawable resource.
                if(result.getPaipan().getZhuguayaoarr() != null){

                    // getYaoImage returns 0 for codes outside 0 to 3. A resource id of 0 leaves
                    // the ImageView with no image.
                    zhuguayao1_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(0)));
                    zhuguayao2_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(1)));
                    zhuguayao3_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(2)));
                    zhuguayao4_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(3)));
                    zhuguayao5_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(4)));
                    zhuguayao6_iv.setImageResource(getYaoImage(result.getPaipan().getZhuguayaoarr().get(5)));

                }

                // Drawn the same way as the main hexagram, but into the changed hexagram's image
                // column.
                if(result.getPaipan().getBianguayaoarr() != null){
                    bianguayao1_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(0)));
                    bianguayao2_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(1)));
                    bianguayao3_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(2)));
                    bianguayao4_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(3)));
                    bianguayao5_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(4)));
                    bianguayao6_iv.setImageResource(getYaoImage(result.getPaipan().getBianguayaoarr().get(5)));
                }

                String shiying = result.getPaipan().getZhuguashiying();
                if (!TextUtils.isEmpty(shiying)) {
                    // The limit of -1 keeps trailing empty strings. So
                    // "a<br/>b<br/><br/><br/><br/>" splits into six pieces (a, b and four empty),
                    // passes the length check, and sets only the first two views.
                    String[] sy = shiying.split("<br/>", -1);
                    // Fewer than six pieces set none of the six shi/ying views. Pieces beyond the
                    // sixth are ignored.
                    if (sy.length > 5) {
                        if (!TextUtils.isEmpty(sy[0])) {
                            zhuguashiying1_tv.setText(sy[0]);
                        }
                        if (!TextUtils.isEmpty(sy[1])) {
                            zhuguashiying2_tv.setText(sy[1]);
                        }
                        if (!TextUtils.isEmpty(sy[2])) {
                            zhuguashiying3_tv.setText(sy[2]);
                        }
                        if (!TextUtils.isEmpty(sy[3])) {
                            zhuguashiying4_tv.setText(sy[3]);
                        }
                        if (!TextUtils.isEmpty(sy[4])) {
                            zhuguashiying5_tv.setText(sy[4]);
                        }
                        if (!TextUtils.isEmpty(sy[5])) {
                            zhuguashiying6_tv.setText(sy[5]);
                        }
                    }
                }

                String fushen = result.getPaipan().getFushen();
                if (!TextUtils.isEmpty(fushen)) {
                    // Split the same way as shiying. Each non-empty piece is then cut at character
                    // 2: for "ABcd", "AB" goes to fushenN_tv and "cd" to fushenN2_tv. This expects
                    // every non-empty piece to have at least two characters.
                    String[] fs = fushen.split("<br/>", -1);
                    if (fs.length > 5) {
                        if (!TextUtils.isEmpty(fs[0])) {
                            fushen1_tv.setText(fs[0].substring(0, 2));
                            fushen12_tv.setText(fs[0].substring(2, fs[0].length()));
                        }
                        if (!TextUtils.isEmpty(fs[1])) {
                            fushen2_tv.setText(fs[1].substring(0, 2));
                            fushen22_tv.setText(fs[1].substring(2, fs[1].length()));
                        }
                        if (!TextUtils.isEmpty(fs[2])) {
                            fushen3_tv.setText(fs[2].substring(0, 2));
                            fushen32_tv.setText(fs[2].substring(2, fs[2].length()));
                        }
                        if (!TextUtils.isEmpty(fs[3])) {
                            fushen4_tv.setText(fs[3].substring(0, 2));
                            fushen42_tv.setText(fs[3].substring(2, fs[3].length()));
                        }
                        if (!TextUtils.isEmpty(fs[4])) {
                            fushen5_tv.setText(fs[4].substring(0, 2));
                            fushen52_tv.setText(fs[4].substring(2, fs[4].length()));
                        }
                        if (!TextUtils.isEmpty(fs[5])) {
                            fushen6_tv.setText(fs[5].substring(0, 2));
                            fushen62_tv.setText(fs[5].substring(2, fs[5].length()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a title TextView and a body TextView to the content layout for each interpretation
     * entry, both rendered from HTML. Each call appends another full set. The view switch at the
     * end runs only when the entry list is non-null, so an empty list still shows the empty
     * content layout and hides the pay button.
     */
    private void showResultContent(){

        if(result.getDivination_res() != null){
            for(int i=0; i<result.getDivination_res().size(); i++){
                DivinationResultModel.Content content = result.getDivination_res().get(i);

                TextView title = new TextView(this);
                // COMPLEX_UNIT_PX is used because getDimensionById returns a value that is already
                // in pixels. Passing it as sp would scale it a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionById(R.dimen.sp_16));
                title.setTextColor(getResources().getColor(R.color.home_kinds_selected));
                title.setText(Html.fromHtml(content.getTitle()));

                divination_reslut_content_lat.addView(title);

                TextView text = new TextView(this);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionById(R.dimen.sp_14));
                text.setTextColor(getResources().getColor(R.color.register_text));
                text.setLineSpacing(getDimensionById(R.dimen.dp_5), 1.0f);
                text.setText(Html.fromHtml(content.getContent()));

                divination_reslut_content_lat.addView(text);
            }

            // Shows the interpretation, hides the paid-content teaser and the pay button, and
            // turns on the crop action for screenshots.
            divination_reslut_content_lat.setVisibility(View.VISIBLE);
            divination_reslut_disc_lat.setVisibility(View.GONE);
            yaogua_jiexi_btn.setVisibility(View.GONE);
            setTopRightViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the share popup once and keeps it for every later screenshot. Its share button is
     * routed to this activity's onClick.
     */
    protected void initScreenShotPopup() {
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.popup_screenshot, null);
        popView.findViewById(R.id.popup_screenshot_share_btn).setOnClickListener(this);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow是否能响应点击事件
        mPopupWindow.setTouchable(true);
        // 设置PopupWindow是否能获取焦点
        mPopupWindow.setFocusable(true);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the BitmapDrawable background, outside touches dismiss the popup. With
        // clipping disabled, the popup may extend beyond the screen edges.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setClippingEnabled(false);
    }

    /**
     * Request codes that onComplete uses to tell a divination response from a screenshot response.
     * Both fetch methods use HTTP_DIVINATION_RESULT, so their responses share one branch.
     */
    private final int HTTP_DIVINATION_RESULT        = 0;
    private final int HTTP_SCREENSHOT               = 100;

    private void getDivinationResult(){
        DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new DivinationResultModel(), HTTP_DIVINATION_RESULT);

        GetDivinationResult getDivinationResult = new GetDivinationResult(this, taskParams);
        // The arguments are passed in this order: token, item id, the literal 1, name, gender,
        // then yao1 to yao6.
        getDivinationResult.execute(getToken(), itemId, 1, name, gender, yao1, yao2, yao3, yao4, yao5, yao6);
    }

    private void getDivinationResultByOrderId(){
        DZAsyncTaskParams taskParams = new DZAsyncTaskParams(this, new DivinationResultModel(), HTTP_DIVINATION_RESULT);

        GetDivinationResultByOrderId getDivinationResultByOrderId = new GetDivinationResultByOrderId(this, taskParams);
        // Only the token and the order id are needed, since the server already has the chart for
        // the order.
        getDivinationResultByOrderId.execute(getToken(), orderId);
    }

    /**
     * A null response is ignored. For a divination response, success stores and draws the result,
     * and failure shows the server message as an error toast. For a screenshot response, only code
     * 0 is handled; any other code produces no feedback.
     */
    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        if(response != null){
            if(requestCode == HTTP_DIVINATION_RESULT){
                DivinationResultModel resultModel = (DivinationResultModel)response;
                if(resultModel.isSuccess()){
                    result = resultModel.getData();
                    setResultData();

                    // Only the order id path reveals the interpretation here. The other path waits
                    // for onReceiveData with type 2.
                    if(!TextUtils.isEmpty(orderId)){
                        showResultContent();
                    }
                }else {
                    DZRectToast.showToastShort(this, resultModel.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            }else if(requestCode == HTTP_SCREENSHOT){
                ScreenShotModel shotModel = (ScreenShotModel)response;
                if(shotModel.getCode() == 0){
                    screenShotFileName = shotModel.getFileName();

                    // The success toast is anchored to the top, one quarter of the workspace
                    // height down. For example, a height of 1600 px places it 400 px from the top.
                    int offsetY = DZWorkspace.getWorkSpaceHeight(this)/4;
                    Toast toast = Toast.makeText(this, "截图成功，已保存到系统相册", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, offsetY);
                    toast.show();

                    // Shown against the decor view so it sits at the top of the window, regardless
                    // of which view started the capture.
                    mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The pay button and the pay-after note do nothing until the result has loaded.
        if(v.getId() == R.id.yaogua_jiexi_btn && result != null){
            Intent intent = new Intent(this, DivinationPayActivity.class);
            // Title, record id and item id come from the loaded result. Price comes from the value
            // computed in setResultData.
            intent.putExtra("title", result.getTitle());
            intent.putExtra("price", price);
            intent.putExtra("record_id", result.getRecord_id());
            intent.putExtra("item_id", itemId);
            startActivity(intent);
        }else if(v.getId() == R.id.pay_after_content_tv && result != null){
            showPayAfterContentDialog();
        }else if(v.getId() == R.id.popup_screenshot_share_btn){
            // The popup is closed before ScreenShotActivity starts, so it is not still showing
            // when the user comes back.
            mPopupWindow.dismiss();

            Intent intent = new Intent(this, ScreenShotActivity.class);
            intent.putExtra("file_name", screenShotFileName);
            startActivity(intent);
        }
    }

    private void showPayAfterContentDialog(){
        // A new Dialog is built on every tap. Its content comes from the result's shade content.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_after_content, null);

        TextView pay_after_content_tv = view.findViewById(R.id.dialog_pay_after_content_tv);
        // The server text contains a literal backslash followed by n, not a newline character.
        // Html.fromHtml would show those two characters as they are, so they are turned into <br/>
        // first.
        pay_after_content_tv.setText(Html.fromHtml(result.getShade_content().replace("\\n", "<br/>")));

        view.findViewById(R.id.diglog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        dialog.show();
    }

    @Override
    protected void onReceiveData(Object object, int type) {
        super.onReceiveData(object, type);
        // Data of type 2 from the base class's dispatch reveals the interpretation. This is how
        // the non-order path unlocks it.
        if(type == 2){
            showResultContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerDispenseData in onCreate, so this activity stops receiving
        // onReceiveData calls once it is destroyed.
        unregisterDispenseData();
    }

    /**
     * Maps a yao code from 0 to 3 to its small line image. Any other code falls through the switch
     * and returns 0.
     */
    private int getYaoImage(int yao){
        int image = 0;
        switch (yao){
            case 0:    //老阴
                image = R.mipmap.small_laoyin;
                break;
            case 1:    //少阳
                image = R.mipmap.small_shaoyang;
                break;
            case 2:    //少阴
                image = R.mipmap.small_shaoyin;
                break;
            case 3:    //老阳
                image = R.mipmap.small_laoyang;
                break;
        }

        return image;
    }
}
