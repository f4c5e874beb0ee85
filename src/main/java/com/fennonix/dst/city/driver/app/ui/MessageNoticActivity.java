/*
 * Shows message notices as a paged RecyclerView list with pull-to-refresh and scroll-to-load-more.
 * getHttpsHtml posts a page number with the token, parses the reply as a JSON array of Msg, and
 * then either replaces (page 1) or appends to the shared data list before handing it to the
 * adapter. totalPage comes from the callback's total and limits load-more, while currentPage
 * records the last page asked for. Swipe refresh is switched off while a load-more runs and back
 * on when a reply or error arrives.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.MessNoticListAdapter;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Msg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNoticActivity extends BaseTitleAcitvity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MessNoticListAdapter pullToRefreshAdapter;

    /**
     * Wait, in milliseconds, between the pull gesture and the page-1 request in onRefresh.
     */
    private int delayMillis = 1000;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("消息通知");
        setContentView(R.layout.activity_mess_notic_list);

    }


    @Override
    public void initView(View view) {

        setListView();


    }


    private void setListView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a vertical divider drawn in the red colour resource between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.red)));


        initAdapter();

    }

    /**
     * Starts at 1, so load-more does nothing until the first reply sets the real page count.
     */
    int totalPage = 1;
    int currentPage = 1;

    /**
     * The page goes into the form map as a string; 122 is the request id given back to the
     * callbacks.
     */
    public void getHttpsHtml(int page) {
        Map map = new HashMap();
        map.put("page", "" + page);
        OkHttpUtil.postOkHttpUtil("https://freight-app.example/shipper/msg/index", 122,
                new MyStringTotalCallback() {
                    @Override
                    public void onResponseResult(String response, int total, int id) {

                        Gson gson = new Gson();
                        // The reply must be a JSON array; the TypeToken keeps the List<Msg>
                        // element type for Gson.
                        List<Msg> list = gson.fromJson(response, new TypeToken<List<Msg>>() {
                        }.getType());
                        LogUtils.e(response);

                        // The total is used as the page count: with total 3, load-more asks for
                        // pages 2 and 3 and then stops.
                        totalPage = total;
                        mSwipeRefreshLayout.setEnabled(true);

                        // Page 1 clears the list, so a refresh replaces the content; any later
                        // page appends.
                        if (page <= 1) data.clear();
                        data.addAll(list);
                        pullToRefreshAdapter.setNewData(data);
                    }

                    @Override
                    public void onResponseResultError(String msg, int total, int id) {
                        mSwipeRefreshLayout.setEnabled(true);
                        ToastUtils.showShort(msg);
                    }
                }, true, MyApplication.token, map);
    }

    /**
     * One backing list is shared by the adapter (given in initAdapter) and every reply, which
     * mutate it in place.
     */
    List<Msg> data = new ArrayList<>();

    @Override
    public void onLoadMoreRequested() {

        // Blocks pull-to-refresh so a refresh cannot reset the pages while more are loading.
        mSwipeRefreshLayout.setEnabled(false);

        // Example: currentPage 1 and totalPage 3 gives a request for page 2; when currentPage
        // equals totalPage, swipe is re-enabled instead.
        if (currentPage < totalPage) {
            currentPage++;
            getHttpsHtml(currentPage);
            pullToRefreshAdapter.loadMoreEnd(true);
        } else
            mSwipeRefreshLayout.setEnabled(true);
        // This line is outside the else, which covers only the line above, so it runs after both
        // branches.
        pullToRefreshAdapter.loadMoreEnd(true);
    }

    private void initAdapter() {

        pullToRefreshAdapter = new MessNoticListAdapter(data);

        // Scrolling to the end of mRecyclerView triggers onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);

        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);//滑入
        mRecyclerView.setAdapter(pullToRefreshAdapter);


        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps only show the row position, for example "0" for the first row.
                ToastUtils.showShort("" + Integer.toString(position));


            }
        });

    }






    @Override
    public void onRefresh() {
        // Load-more stays off during the refresh delay so it cannot fetch a later page before page
        // 1 returns.
        pullToRefreshAdapter.setEnableLoadMore(false);

        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {

                // Resetting to 1 makes the reply clear the old rows before adding new ones.
                currentPage = 1;
                getHttpsHtml(currentPage);

                // Runs right after getHttpsHtml returns, not when its reply arrives.
                mSwipeRefreshLayout.setRefreshing(false);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public void doBusiness(Context mContext) {
        // First load of page 1.
        getHttpsHtml(currentPage);

    }


    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
        }



    }
}
