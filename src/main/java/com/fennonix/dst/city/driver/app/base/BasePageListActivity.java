/*
 * Shared base for screens that show one server list in pages. The subclass supplies the title, the
 * URL, an adapter through createAdapter and the element type through pageType.
 * BaseTitleAcitvity.setContentView runs initView and doBusiness, so the list is built and page 1
 * is requested during onCreate. Each answer is parsed with Gson, and the total from the callback
 * becomes totalPage. Load-more asks for the next page while currentPage is below totalPage, and
 * pull-to-refresh goes back to page 1 after a delay.
 */
package com.fennonix.dst.city.driver.app.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen with one list paged from the server: pull to refresh and load more; page 1 replaces the list, later
 * pages append.
 */
public abstract class BasePageListActivity<T> extends BaseTitleAcitvity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private final String title;
    private final String url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter<T, BaseViewHolder> pullToRefreshAdapter;
    /**
     * Delay in milliseconds before a pull-to-refresh sends its request.
     */
    private int delayMillis = 1000;
    /**
     * Starts at 1, so no load-more request is sent before the first answer sets the real count.
     */
    int totalPage = 1;
    int currentPage = 1;
    /**
     * The one list the adapter is given; answers change it in place, so the adapter keeps the same
     * list object.
     */
    List<T> data = new ArrayList<>();

    protected BasePageListActivity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter(List<T> data);

    /** The type of one page of the answer, a List of T. */
    protected abstract Type pageType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle(title);
        setContentView(R.layout.activity_my_way_bill_list);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 10 px gap below every row, drawn in the grey_text_list_bg colour.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.grey_text_list_bg)));
        pullToRefreshAdapter = createAdapter(data);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
    }

    public void getHttpsHtml(final int page) {
        Map<String, String> map = new HashMap<>();
        // The page number is sent as a string under "page".
        map.put("page", "" + page);
        OkHttpUtil.postOkHttpUtil(url, 122, new MyStringTotalCallback() {
            @Override
            public void onResponseResult(String response, int total, int id) {
                List<T> list = new Gson().fromJson(response, pageType());
                totalPage = total;
                // Page 1 or less clears the list first, so a refresh does not duplicate rows.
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
        // Example with totalPage 3: successive load-more calls move currentPage from 1 to 2 to 3,
        // then stop because 3 < 3 is false.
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
                // The spinner stops right after the request is sent, not when its answer arrives.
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
