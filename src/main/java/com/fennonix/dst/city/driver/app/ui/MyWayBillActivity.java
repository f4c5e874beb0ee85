package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.OrderListAdapter;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的运单: the shipper's orders, paged from /shipper/order/index; a row opens the order detail.
 */
public class MyWayBillActivity extends BaseTitleAcitvity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListAdapter pullToRefreshAdapter;
    private int delayMillis = 1000;
    int totalPage = 1;
    int currentPage = 1;
    List<Order> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("我的运单");
        setContentView(R.layout.activity_my_way_bill_list);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.grey_text_list_bg)));
        // Type 5 is the adapter's shipper branch: pay state, the pay and driver buttons.
        pullToRefreshAdapter = new OrderListAdapter(data, 5);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // The row and its buttons open the detail, which holds the shipper's pay and driver actions.
        pullToRefreshAdapter.setSubClickListener(new OrderListAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, Order order) {
                Intent intent = new Intent(MyWayBillActivity.this, OrderDetaillActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
    }

    public void getHttpsHtml(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/order/index", 122, new MyStringTotalCallback() {
            @Override
            public void onResponseResult(String response, int total, int id) {
                List<Order> list = new Gson().fromJson(response, new TypeToken<List<Order>>() {
                }.getType());
                totalPage = total;
                // Page 1 replaces the list, later pages append.
                if (page <= 1) {
                    data.clear();
                }
                data.addAll(list);
                pullToRefreshAdapter.setNewData(data);
            }

            @Override
            public void onResponseResultError(String msg, int code, int id) {
                ToastUtils.showShort(msg);
            }
        }, true, MyApplication.token, map);
    }

    @Override
    public void onLoadMoreRequested() {
        if (currentPage < totalPage) {
            currentPage++;
            getHttpsHtml(currentPage);
        }
        pullToRefreshAdapter.loadMoreEnd(true);
    }

    @Override
    public void onRefresh() {
        pullToRefreshAdapter.setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getHttpsHtml(currentPage);
                mSwipeRefreshLayout.setRefreshing(false);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public void doBusiness(Context mContext) {
        getHttpsHtml(currentPage);
    }

    @Override
    public void onWidgetClick(View view) {
    }
}
