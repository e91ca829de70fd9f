/*
 * Coupon list tab built in code: a ListView inside a FrameLayout, with the empty-state text set
 * before loading. onCreateView reads the arguments and starts the request. onComplete then either
 * fills the list with a new adapter or shows the server message as an error toast.
 */
package com.zalnoren.yiceju.liuyao.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalnoren.yiceju.liuyao.activity.DiscountListDialog;
import com.zalnoren.yiceju.liuyao.adapter.DiscountListAdapter;
import com.zalnoren.yiceju.liuyao.model.DiscountModel;
import com.zalnoren.yiceju.liuyao.presenter.GetDiscount;
import com.zalnoren.yiceju.liuyao.presenter.GetPayDiscount;
import com.selratra.agile.components.DZEmptyView;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

/**
 * One tab of coupons. The arguments give the type and the item id: item id -1 lists the user's
 * coupons of that type, any other asks which coupons fit that item. In the coupon sheet a tap on a
 * usable coupon (type 1) chooses it.
 */
public class DiscountFragment extends BaseFragment {

    private int type;
    private int itemId;
    private ListView discount_lv;
    private DiscountListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set. Bundle.getInt gives 0 for a missing key, so a missing item_id
        // takes the per-item request rather than the user's own list.
        type = getArguments().getInt("type");
        itemId = getArguments().getInt("item_id");
        FrameLayout layout = new FrameLayout(getContext());
        discount_lv = new ListView(getContext());
        layout.addView(discount_lv);
        discount_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on other types, or in another host activity, do nothing. Rows exist only
                // after an adapter is set, so adapter is non-null here.
                if (type == 1 && getActivity() instanceof DiscountListDialog) {
                    ((DiscountListDialog) getActivity()).doDiscount(adapter.getObjectWithPosition(position));
                }
            }
        });
        DZEmptyView.setListEmptyView(getContext(), discount_lv, "暂无优惠券", null);
        getDiscounts();
        return layout;
    }

    private void getDiscounts() {
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new DiscountModel(), 0);
        params.setPromptClose();
        // -1 is the marker for no item; e.g. item_id 7 asks the server which coupons of this type
        // fit item 7.
        if (itemId == -1) {
            new GetDiscount(getActivity(), params).execute(getToken(), type);
        } else {
            new GetPayDiscount(getActivity(), params).execute(getToken(), type, itemId);
        }
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        // A null response, or a fragment no longer attached to a context, stops here, so no view
        // or toast is touched after detach.
        if (response == null || getContext() == null) {
            return;
        }
        DiscountModel model = (DiscountModel) response;
        if (model.isSuccess()) {
            // Each successful reply replaces the adapter, and the click handler reads the chosen
            // coupon from it.
            adapter = new DiscountListAdapter(getContext(), model.getData());
            discount_lv.setAdapter(adapter);
        } else {
            DZRectToast.showToastShort(getContext(), model.getMsg(), DZRectToast.ToastTheme.ERROR);
        }
    }
}
