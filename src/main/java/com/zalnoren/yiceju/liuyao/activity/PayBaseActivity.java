/*
 * Base screen for payment that fetches a prepay order from the server and hands it to WeChat Pay.
 * getPrepay starts an async presenter tagged with request id 99, and onComplete picks that reply
 * out by the same id. A successful reply with payType 1 is stored in prepay and passed field by
 * field to WXPayManager; a failed reply shows its message as an error toast. Subclasses set
 * payType, amount and disAmount and call initPopup and getPrepay. The navigation bar helpers read
 * the platform dimension and return 0 when the device seems to have hardware keys.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.PrepayModel;
import com.zalnoren.yiceju.liuyao.presenter.GetPrepay;
import com.zalnoren.yiceju.liuyao.tools.WXPayManager;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

public class PayBaseActivity extends LiuYaoBaseActivity{
    /**
     * payType is sent with every prepay request and is checked again in onComplete; only the value
     * 1 leads to a payment call.
     */
    protected int payType=1;//1微信
    protected PopupWindow mPopupWindow;
    protected int popupHeight;
    protected int popupWidth;
    protected int amount =0;
    protected int disAmount=0;
    protected PrepayModel.Prepay prepay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initPopup(View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup can close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so popupHeight and
        // popupWidth hold the content's natural size before the popup is shown.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
    }

    public void getPrepay(int commodityId,int chargeType,int couponId){
        // The id 99 is what onComplete switches on, so the case label there must change together
        // with this value.
        DZAsyncTaskParams task = new DZAsyncTaskParams(this, new PrepayModel(), 99);
        GetPrepay presenter = new GetPrepay(this, task);
        presenter.execute(this.getToken(),commodityId,chargeType,couponId,payType);
    }
    /**
     * 是否有navigationbar
     * @return
     */
    public boolean checkDeviceHasNavigationBar() {
        // 既无实体菜单键也无返回键时视为有导航栏
        if (!ViewConfiguration.get(this).hasPermanentMenuKey() & !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return false;
    }

    /**
     * 获取navigationbar高度
     * @return
     */
    public int getNavigationBarHeight() {
        int result = 0;
        if (checkDeviceHasNavigationBar()) {
            Resources rs = getResources();
            // getIdentifier returns 0 when the platform has no such dimension, and then result
            // stays 0.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = rs.getDimensionPixelSize(id);
            }
        }
        return result;
    }
    @Override
    public void onComplete(DZiResponse response, int id) {
        if (response == null) {
            return;
        }

        switch (id) {
            case 99:
                PrepayModel prepayModel=(PrepayModel) response;
                if (prepayModel.isSuccess()) {
                    // For any other payType a successful reply is ignored, and prepay is not
                    // updated.
                    if(payType==1){
                        prepay=prepayModel.getData();
                        doWeixinPay(prepay);
                    }

                } else {
                    DZRectToast.showToastShort(this, prepayModel.getMsg(),
                            DZRectToast.ToastTheme.ERROR);
                }
                break;
        }
    }
    private void doWeixinPay(PrepayModel.Prepay prepay){
        WXPayManager wxPayManager=new WXPayManager(this);
        // The prepay fields are passed by position as prepay id, partner id, nonce, timestamp and
        // sign, so this order is the order pay receives them.
        wxPayManager.pay(prepay.getPrepayid(),prepay.getPartnerid(),
                prepay.getNoncestr(),prepay.getTimestamp(),prepay.
                        getSign());

    }
    private void doAlipayPay(PrepayModel.Prepay prepay) {

    }
}
