/*
 * Shows the vehicle types and lengths offered for the user's current city, and returns the one the
 * user taps to the screen that opened it. doBusiness and the pull-to-refresh task both call
 * getCarprice. That method posts the city, parses the "car_price" array in the JSON reply into
 * CarPrice objects, stores them and the "djiedan" value on the application instance, and refills
 * the data list that the adapter displays. A row tap reads that same list by position and sets the
 * chosen item as the activity result.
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.CarPriceListAdapter;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class CarPriceListActivity extends BaseTitleAcitvity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private CarPriceListAdapter pullToRefreshAdapter;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Delay in milliseconds between a pull-to-refresh and the actual request.
     */
    private int delayMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("请选择车型车长");
        setContentView(R.layout.activity_funds_list);
    }

    @Override
    public void initView(View view) {
        setListView();
    }

    private void setListView() {
        findViewById(R.id.tv_car_statu).setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.white)));
        // Must run after mRecyclerView is found, because initAdapter binds the load-more listener
        // and the adapter to it.
        initAdapter();
    }


    /**
     * Paging counters: onRefresh resets currentPage to 1, and onLoadMoreRequested advances it only
     * while it is below totalPage.
     */
    int totalPage = 1;
    int currentPage = 1;
    /**
     * One list instance is shared with the adapter; replies clear and refill it in place rather
     * than replacing it, so the adapter and the item-click handler keep seeing the same object.
     */
    List<CarPrice> data = new ArrayList<>();
    /**
     * Read once from preferences when the activity object is built, before onCreate; a city change
     * made later is not seen by this instance.
     */
    String currcity = PreferencesDB.getInstance().getCurrentCity();

    private void getCarprice(String city) {
        OkHttpUtils.post()
                .url("https://api.freight.example/api/help/config")
                .id(101)
                .addParams("city", city)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponseResult(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any parse failure here, such as a missing "car_price" key or
                            // malformed JSON, is caught below and leaves the list as it was.
                            List<CarPrice> car_price = new Gson().fromJson(object.get("car_price").toString(), new TypeToken<List<CarPrice>>() {
                            }.getType());
                            // The application instance is updated before the list, so if reading
                            // "djiedan" throws, the stored prices are already replaced but the
                            // screen keeps its old rows.
                            MyApplication.getmInstance().setCarPrices(car_price);
                            MyApplication.getmInstance().setJiedan(object.get("djiedan").toString());
                            data.clear();
                            data.addAll(car_price);
                            // setNewData receives the same list the adapter already holds, and the
                            // adapter redraws with the new contents.
                            pullToRefreshAdapter.setNewData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponseResultError(String e, int id) {
                        // Shows the error text after two leading spaces and leaves the list
                        // unchanged.
                        ToastUtils.showShort("  " + e);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a load-more runs so the two cannot overlap; the else
        // branch turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        if (currentPage < totalPage) {
            currentPage++;
            getCarprice(currcity);
            pullToRefreshAdapter.loadMoreEnd(true);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Whichever branch ran, each load-more request ends here with the footer hidden.
        pullToRefreshAdapter.loadMoreEnd(true);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new CarPriceListAdapter(data);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared data list, which matches the adapter's rows because
                // both hold the same instance.
                CarPrice mCarPrice = data.get(position);
                LogUtils.e(mCarPrice);
                Intent intent = new Intent(CarPriceListActivity.this, AuthenticationDataActivity.class);
                intent.putExtra("mcar", mCarPrice);
                // The caller reads the chosen CarPrice from the "mcar" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off for the length of the refresh and switched back on in the
        // delayed task.
        pullToRefreshAdapter.setEnableLoadMore(false);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                currentPage = 1;
                getCarprice(currcity);
                // The spinner stops right after the request is queued, not when its reply arrives,
                // because getCarprice returns before the response.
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
        getCarprice(currcity);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
        }
    }
}
