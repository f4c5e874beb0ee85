/*
 * Lists the user's saved addresses and lets the user add, edit or delete them, or toggle the
 * default flag on each. getHttpsHtml posts to the address-list endpoint and refills the data list
 * that the adapter holds. saveAddress and getDelete each call getHttpsHtml again on success, so
 * the list matches the server after every change. Row buttons reach this class through the
 * adapter's SubClickListener and are dispatched by view id. Adding and editing both open
 * DeliveryAddressActivity and finish this screen, so the list is fetched again when the screen is
 * reopened.
 */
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
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.CommonAddressListAdapter;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAddressListActivity extends BaseTitleAcitvity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private CommonAddressListAdapter pullToRefreshAdapter;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int delayMillis = 1000;

    private boolean mLoadMoreEndGone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("常用地址");
        setContentView(R.layout.activity_driver_list);
    }

    @Override
    public void initView(View view) {
        setListView();
    }

    private void setListView() {
        findViewById(R.id.address).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.newwords_item_bg_white_65)));
        initAdapter();
    }

    /**
     * One list instance is shared with the adapter; replies clear and refill it in place.
     */
    List<Shipping> data = new ArrayList<>();

    public void getHttpsHtml() {
        // Passes null params, so the list request carries no fields of its own beyond the token
        // argument.
        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/index/myAddress", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                // Expects the reply body to be a bare JSON array of Shipping objects, with no
                // wrapping object.
                List<Shipping> movieBeans = new Gson().fromJson(response, new TypeToken<List<Shipping>>() {
                }.getType());
                data.clear();
                data.addAll(movieBeans);
                pullToRefreshAdapter.setNewData(data);
            }

            // Errors show nothing and leave the current rows in place.
            @Override
            public void onResponseResultError(String e, int id) {
            }
        }, true, MyApplication.token, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // All addresses arrive in one reply, so a load-more request only re-enables swipe refresh
        // and ends at once with the footer hidden.
        mSwipeRefreshLayout.setEnabled(true);
        pullToRefreshAdapter.loadMoreEnd(true);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new CommonAddressListAdapter(data);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.setSubClickListener(new CommonAddressListAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, Shipping shipping) {
                switch (view.getId()) {
                    case R.id.checkbox1:
                        // Copies every field of the row into the save request, so the request
                        // differs from the loaded address only in is_default.
                        Map<String, String> paramss = new HashMap<>();
                        paramss.put("shipping_name", shipping.getShipping_name());
                        paramss.put("shipping_phone", shipping.getShipping_phone());
                        paramss.put("shipping_add", shipping.getShipping_add());
                        paramss.put("shipping_address", shipping.getShipping_address());
                        paramss.put("end_lng", shipping.getEnd_lng());
                        paramss.put("end_lat", shipping.getEnd_lat());
                        // Flips the flag: a row with is_default 1 is sent as "0", and any other
                        // value, including 0, is sent as "1".
                        if (shipping.getIs_default() == 1) {
                            paramss.put("is_default", "0");
                        } else {
                            paramss.put("is_default", "1");
                        }

                        // The row's id is sent with the fields; on success saveAddress reloads the
                        // whole list.
                        paramss.put("id", "" + shipping.getId());
                        saveAddress(paramss);
                        break;
                    case R.id.tv_delete:
                        // A successful delete also reloads the list; a failed delete shows
                        // nothing.
                        getDelete(shipping.getId());
                        break;
                    case R.id.tv_editer:
                        Intent intent = new Intent(CommonAddressListActivity.this, DeliveryAddressActivity.class);
                        // Passes the row itself under "shipping", alongside the same isAdd flag
                        // that the add button sends.
                        intent.putExtra("isAdd", true);
                        intent.putExtra("shipping", shipping);
                        startActivity(intent);
                        // Because this screen finishes, the list is rebuilt from the server the
                        // next time it is opened.
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Used by the default toggle; on success it reloads the list, and on failure it shows the
     * error text as a toast.
     */
    public void saveAddress(Map<String, String> params) {
        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/index/saveAddress", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                getHttpsHtml();
            }

            @Override
            public void onResponseResultError(String e, int id) {
                ToastUtils.showShort(e);
            }
        }, true, MyApplication.token, params);
    }

    public void getDelete(String id) {
        Map<String, String> params = new HashMap<>();
        // "" + id turns a null String id into the text "null" instead of failing.
        params.put("id", "" + id);

        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/index/deleteAddress", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                getHttpsHtml();
            }

            @Override
            public void onResponseResultError(String e, int id) {
            }
        }, true, MyApplication.token, params);
    }

    @Override
    public void onRefresh() {
        // Load-more is off while refreshing. The task posted on the main thread after delayMillis
        // reloads the list, stops the spinner straight away without waiting for the reply, and
        // turns load-more back on.
        pullToRefreshAdapter.setEnableLoadMore(false);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                getHttpsHtml();
                mSwipeRefreshLayout.setRefreshing(false);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void doBusiness(Context mContext) {
        getHttpsHtml();
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            // The header "address" view opens the same edit screen as row editing, but with no
            // "shipping" extra.
            case R.id.address:
                Intent intent = new Intent(CommonAddressListActivity.this, DeliveryAddressActivity.class);
                intent.putExtra("isAdd", true);
                startActivity(intent);
                finish();
                break;
        }
    }
}
