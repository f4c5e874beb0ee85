package com.fennonix.dst.city.driver.app.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dst.city.driver.app.adapter.OrderListAdapter;
import com.fennonix.dst.city.driver.app.base.BasePageListActivity;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的运单: the shipper's orders, paged from /shipper/order/index; a row opens the order detail.
 */
public class MyWayBillActivity extends BasePageListActivity<Order> {

    public MyWayBillActivity() {
        super("我的运单", "https://api.example/shipper/order/index");
    }

    @Override
    protected BaseQuickAdapter<Order, BaseViewHolder> createAdapter(List<Order> data) {
        // Type 5 is the adapter's shipper branch: pay state, the pay and driver buttons.
        OrderListAdapter adapter = new OrderListAdapter(data, 5);
        // The row and its buttons open the detail, which holds the shipper's pay and driver actions.
        adapter.setSubClickListener(new OrderListAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, Order order) {
                Intent intent = new Intent(MyWayBillActivity.this, OrderDetaillActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected Type pageType() {
        return new TypeToken<List<Order>>() {
        }.getType();
    }
}
