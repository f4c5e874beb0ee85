/*
 * Fetches the log of one order from the getOrderLog endpoint and lists its entries. initView binds
 * the RecyclerView to an adapter over mTraceList and then sends the request. The answer is parsed
 * into Trace objects, appended to that list, and the adapter is told to redraw. Failed requests
 * change nothing on screen.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.TraceAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Trace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the log entries of one order. The order id comes from the one-argument constructor, which
 * also keeps it in the arguments; a fragment re-created through the no-argument one reads it back
 * in initData.
 */
@SuppressLint("ValidFragment")
public class LogisticsInfoFragment extends BaseFragment {

    private RecyclerView traceRv;
    private List<Trace> mTraceList = new ArrayList<>();
    private TraceAdapter mAdapter;
    /**
     * Holds the order id: it is sent as the "id" parameter of the log request.
     */
    int type ;

    @SuppressLint("ValidFragment")
    public LogisticsInfoFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; type stays 0 until initData reads it back from
     * the arguments.
     */
    public LogisticsInfoFragment() {
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_order_detail_logistics_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        traceRv = view.findViewById(R.id.traceRv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter keeps mTraceList itself, so entries appended later show after
        // notifyDataSetChanged without a new adapter.
        mAdapter = new TraceAdapter(getContext(), mTraceList);
        traceRv.setLayoutManager(manager);
        traceRv.setAdapter(mAdapter);
        getHttpsHtml();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Override
    public void onWidgetClick(View view) {
    }

    /**
     * Entries are appended without clearing mTraceList, so each call adds its full answer after
     * any entries already shown.
     */
    public void getHttpsHtml() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + type);
        OkHttpUtil.postOkHttpUtil("https://api.example/api/order/getOrderLog", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int code) {
                // The result is expected to be a JSON array of log entries; Gson maps each element
                // to a Trace.
                Gson gson = new Gson();
                List<Trace> list = gson.fromJson(result, new TypeToken<List<Trace>>() {
                }.getType());
                LogUtils.e(result);
                mTraceList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            // Left empty: on failure no message is shown and the list keeps whatever entries it
            // already had.
            @Override
            public void onResponseResultError(String result, int code) {

            }
        }, true, MyApplication.token, map);
    }
}
