package com.fennonix.dst.city.driver.app.fragment.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import com.fennonix.dst.city.driver.app.adapter.CommentListFragmentAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Comment;
import com.fennonix.dst.city.driver.app.ui.UserCommentActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The tab type comes in through the constructor, so the no-argument-constructor lint is
 * suppressed; the no-argument one is what the system re-creates it with, and the host then puts a
 * new list in its place. Type is sent as the "type" field on every page request.
 */
@SuppressLint("ValidFragment")
public class CommentListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentListFragmentAdapter pullToRefreshAdapter;
    private int delayMillis = 1000;
    /**
     * Starts at 1 so load-more asks for nothing until the first response sets it from pageCounts.
     */
    int totalPage = 1;
    int currentPage = 1;
    List<Comment> data = new ArrayList<>();
    int type;

    public CommentListFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommentListFragment(int type) {
        this.type = type;
    }

    @Override
    public int bindLayout() {
        LogUtils.e("bindLayout");
        return R.layout.activity_my_way_bill_list;
    }

    @Override
    public void initView(Bundle savedInstanceState, final View v) {
        LogUtils.e("initview");
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.mContext, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.grey_text_list_bg)));
        initAdapter();//刷新适配器


    }

    private void initAdapter() {
      // The adapter gets the same list that the response handler clears and refills, so both share
      // one instance.
      pullToRefreshAdapter = new CommentListFragmentAdapter(data);


        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(pullToRefreshAdapter);

    }


    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness(Context context) {
        LogUtils.e("doBusiness");
        getHttpsHtml(currentPage);
    }


    /**
     * Posts type and page. On success it pushes the header counts to UserCommentActivity; page 1
     * replaces the list and later pages are added after it. An error is shown, and a parse failure
     * is only printed; either way the list stays as it was.
     */
    public void getHttpsHtml(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("page", page + "");
        OkHttpUtil.postOkHttpUtil("https://app.example/api/my/comment", 122, new MyStringTotalCallback() {


            @Override
            public void onResponseResult(String response, int pageCounts, int counts) {

                try {
                    mSwipeRefreshLayout.setEnabled(true);
                    JSONObject jsonObject = new JSONObject(response);

                    FragmentActivity activity = getActivity();
                    // Header values go only to a UserCommentActivity host; any other host just
                    // gets the list. A non-numeric "star" throws here, and the list update is then
                    // skipped too.
                    if (activity instanceof UserCommentActivity) {
                        ((UserCommentActivity) activity).setViewValue(jsonObject.get("allCount").toString(), jsonObject.get("good").toString(), jsonObject.get("medium").toString(), jsonObject.get("short").toString(), Float.parseFloat(jsonObject.get("star").toString()));
                    }

                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<List<Comment>>() {
                    }.getType();

                    List<Comment> l = gson.fromJson(jsonObject.get("list").toString(), type);
                    LogUtils.e(response);


                    // The page count comes from the callback's pageCounts, not from the JSON body.
                    totalPage = pageCounts;
                    // Page 1 replaces the list; a later page is added after the ones before it.
                    if (page <= 1) {
                        data.clear();
                    }
                    data.addAll(l);
                    pullToRefreshAdapter.setNewData(data);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onResponseResultError(String res, int nextPage, int respones) {
                mSwipeRefreshLayout.setEnabled(true);
                ToastUtils.showShort(res);
            }
        }, true, MyApplication.token, params);

    }


    @Override
    public void onRefresh() {

        pullToRefreshAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh complete

                currentPage = 1;
                getHttpsHtml(currentPage);


                // The spinner stops and load-more is re-enabled as soon as the request is sent,
                // not when it answers.
                mSwipeRefreshLayout.setRefreshing(false);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        },delayMillis);

    }



    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while loading more; the answer turns it back on, or here the
        // no-more-pages branch.
        mSwipeRefreshLayout.setEnabled(false);

        //获取数据分页其实就一个api,根据传页数来.返回集合中包含总页数等标志位.

        if (currentPage < totalPage) {

            // Example: with totalPage 3, pages 2 and 3 are requested; at currentPage 3 the else
            // branch runs.
            currentPage++;

            getHttpsHtml(currentPage);


            pullToRefreshAdapter.loadMoreEnd(true);//将结束标志设为true
        } else {

            mSwipeRefreshLayout.setEnabled(true);

        }
        // Runs on both branches, right after the asynchronous request was only sent.
        pullToRefreshAdapter.loadMoreEnd(true);//将结束标志设为true
    }

}
