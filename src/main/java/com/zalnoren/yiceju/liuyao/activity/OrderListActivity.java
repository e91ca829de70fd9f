/*
 * Shows the user's orders. On create it sets the back title bar and requests the list with the
 * stored token under request code 0. onComplete fills order_lv with a new OrderListAdapter, or
 * shows the server message on failure. Tapping a row opens DivinationResultActivity with that
 * order's number as order_id.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.adapter.OrderListAdapter;
import com.zalnoren.yiceju.liuyao.model.OrderListModel;
import com.zalnoren.yiceju.liuyao.presenter.GetOrderList;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;

public class OrderListActivity extends LiuYaoBaseActivity {

    private ListView order_lv;
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_list);
        initBackTitleBar(R.string.user_order);
        order_lv = findViewById(R.id.user_order_lv);
        // Rows exist only after a successful response has set adapter, so a tapped position always
        // indexes that adapter.
        order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderListActivity.this, DivinationResultActivity.class);
                intent.putExtra("order_id", adapter.getObjectWithPosition(position).getOrder_number());
                startActivity(intent);
            }
        });
        this.getOrderList();
    }

    public void getOrderList() {
        DZAsyncTaskParams params = new DZAsyncTaskParams(this, new OrderListModel(), 0);
        new GetOrderList(this, params).execute(this.getToken());
    }

    @Override
    public void onComplete(DZiResponse response, int requestCode) {
        // The response goes to the base handling first; a null response then does nothing further.
        super.onComplete(response, requestCode);
        if (response != null) {
            if (requestCode == 0) {
                OrderListModel model = (OrderListModel) response;
                if (model.isSuccess()) {
                    adapter = new OrderListAdapter(this, model.getData());
                    order_lv.setAdapter(adapter);
                } else {
                    // On failure the list keeps whatever adapter it had, or stays empty.
                    DZRectToast.showToastShort(this, model.getMsg(), DZRectToast.ToastTheme.ERROR);
                }
            }
        }
    }
}
