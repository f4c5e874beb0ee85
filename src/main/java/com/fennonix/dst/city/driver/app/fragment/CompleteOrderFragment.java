/*
 * Loads orders page by page from the order list endpoint and shows them in a RecyclerView whose
 * adapter shares the data list. Pull-to-refresh, a tap on the empty view, becoming visible and an
 * Order posted on EventBus all restart at page 1. Load-more steps to the next page while
 * currentPage is below the totalPage reported by the server. Row clicks open the order detail, or
 * are routed by the fragment's type (and, for type 1, by order status) to cancel, shipment,
 * payment, complaint or comment actions. Each successful answer also hands its msg_open value to
 * the parent MyWayBillFragment, and the EventBus registration made in initView is dropped in
 * onDestroy.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalDataCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.RecycleViewDivider;
import com.fennonix.dog.borunlibrary.view.WrapContentLinearLayoutManager;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.OrderListAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.fragment.driver.MyWayBillFragment;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.fennonix.dst.city.driver.app.utils.ActivityGoUtil;
import com.fennonix.dst.city.driver.app.utils.AlipayUtil;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.ShowAlertUtil;
import com.fennonix.dst.city.driver.app.utils.WXPayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Paged list of orders of one kind, with pull-to-refresh and load-more. The kind comes from the
 * one-argument constructor, which also keeps it in the arguments, so a fragment that the system
 * re-creates through the no-argument constructor reads it back in initData.
 */
@SuppressLint("ValidFragment")
public class CompleteOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListAdapter pullToRefreshAdapter;
    /**
     * Wait in milliseconds before a refresh or EventBus-triggered reload runs, and before the type
     * 2 shipment button posts its Index event.
     */
    private int delayMillis = 1000;
    /**
     * Page count from the latest response; onLoadMoreRequested requests no more pages once
     * currentPage reaches it.
     */
    int totalPage = 1;
    /**
     * Page last requested; reset to 1 by every full reload and raised only by onLoadMoreRequested.
     */
    int currentPage = 1;
    /**
     * The same list object is given to the adapter, so rows added here are the rows displayed; a
     * page 1 answer clears it first.
     */
    List<Order> data = new ArrayList<>();
    /**
     * Sent as the "type" request parameter, passed to the adapter, and picks the click handling:
     * 1, 2 and 3 have branches, and any other value makes row buttons do nothing.
     */
    int type;

    /**
     * Used when the system re-creates the fragment; type stays 0 until initData reads it back from
     * the arguments.
     */
    public CompleteOrderFragment() {
    }

    @SuppressLint("ValidFragment")
    public CompleteOrderFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }


    @Override
    public int bindLayout() {
        LogUtils.e("bindLayout");
        return R.layout.activity_my_way_bill_list;
    }

    /**
     * Shown by the adapter when a response leaves data empty; tapping it runs onRefresh.
     */
    private View notDataView;

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        LogUtils.e("initview");
        mRecyclerView = view.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Inflated against the list's parent with attachToRoot false, so it gets layout params but
        // is only placed on screen when handed to setEmptyView.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                MyApplication.mContext, LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.grey_text_list_bg)));
        initAdapter();
        getHttpsHtml(currentPage);
        // After this, any Order posted on EventBus reaches onEventMainThread and reloads the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The adapter is built with the current type, so type must already hold its value when this
     * runs.
     */
    private void initAdapter() {
        pullToRefreshAdapter = new OrderListAdapter(data, type);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        pullToRefreshAdapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_way_bill_list_header, null));
        // A tap on parent_view opens OrderDetaillActivity with the order as the "order" extra; any
        // other view id is treated as one of the row's buttons.
        pullToRefreshAdapter.setSubClickListener(new OrderListAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, final Order order) {
                LogUtils.e(order);
                if (view.getId() == R.id.parent_view) {
                    Intent intent = new Intent(getActivity(), OrderDetaillActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                } else {
                    // For type 1 each order status from "1" to "4" gets its own cancel,
                    // driver-button and pay handling; any other status ignores the tap.
                    if (type == 1) {
                        if (order.getOrder_status() == "1" || order.getOrder_status().equals("1")) {
                            switch (view.getId()) {
                                case R.id.btn_canael:
                                    //取消按钮
                                    ShowAlertUtil.showSingleChoiceDialog(getActivity(), order.getId());
                                    break;
                                case R.id.btn_look_driver:
                                    //立即发运按钮
                                    if (order.getIs_now() == "1" || order.getIs_now().equals("1")) {
                                        ShowAlertUtil.arrival(order.getId(), mRecyclerView, getActivity());
                                    } else {
                                        ShowAlertUtil.startService(order.getId(), mRecyclerView, getActivity());
                                    }
                                    break;
                                case R.id.btn_pay:
                                    //支付按钮
                                    SelectPicturePop.showPayPopupWindow(getActivity(), mRecyclerView, order.getOrder_amount(), new OnClickListener() {
                                        @Override
                                        public void onPayClick(String type) {
                                            if (type.equals("ali")) {
                                                AlipayUtil.getInstance().pay(order.getId(), getActivity());
                                            } else {
                                                WXPayUtil.getInstance().pay(order.getId(), getActivity());
                                            }
                                        }
                                    });
                                    break;
                            }
                        } else if (order.getOrder_status() == "2" || order.getOrder_status().equals("2")) {
                            switch (view.getId()) {
                                case R.id.btn_canael:
                                    //取消按钮
                                    ShowAlertUtil.showSingleChoiceDialog(getActivity(), order.getId());
                                    break;
                                case R.id.btn_look_driver:
                                    //立即发运按钮
                                    ShowAlertUtil.arrival(order.getId(), mRecyclerView, getActivity());
                                    break;
                                case R.id.btn_pay:
                                    //支付按钮
                                    SelectPicturePop.showPayPopupWindow(getActivity(), mRecyclerView, order.getOrder_amount(), new OnClickListener() {
                                        @Override
                                        public void onPayClick(String type) {
                                            if (type.equals("ali")) {
                                                AlipayUtil.getInstance().pay(order.getId(), getActivity());
                                            } else {
                                                WXPayUtil.getInstance().pay(order.getId(), getActivity());
                                            }
                                        }
                                    });
                                    break;
                            }
                        } else if (order.getOrder_status() == "3" || order.getOrder_status().equals("3")) {
                            switch (view.getId()) {
                                case R.id.btn_canael:
                                    //取消按钮
                                    ShowAlertUtil.showSingleChoiceDialog(getActivity(), order.getId());
                                    break;
                                case R.id.btn_look_driver:
                                    ActivityGoUtil.goStartShipmentActivity(getActivity(), order);
                                    //去装货按钮
                                    break;
                                case R.id.btn_pay:
                                    //支付按钮
                                    SelectPicturePop.showPayPopupWindow(getActivity(), mRecyclerView, order.getOrder_amount(), new OnClickListener() {
                                        @Override
                                        public void onPayClick(String type) {
                                            if (type.equals("ali")) {
                                                AlipayUtil.getInstance().pay(order.getId(), getActivity());
                                            } else {
                                                WXPayUtil.getInstance().pay(order.getId(), getActivity());
                                            }
                                        }
                                    });
                                    break;
                            }
                        } else if (order.getOrder_status() == "4" || order.getOrder_status().equals("4")) {
                            switch (view.getId()) {
                                case R.id.btn_canael:
                                    //取消按钮
                                    ShowAlertUtil.showSingleChoiceDialog(getActivity(), order.getId());
                                    break;
                                case R.id.btn_look_driver:
                                    // A Driver is built from the order's own name and number
                                    // plates and attached to the order, so isdistance receives the
                                    // order with its driver set.
                                    Driver driver = new Driver();
                                    driver.setName(order.getName());
                                    driver.setNumber_plates(order.getNumber_plates());
                                    order.setDriver(driver);
                                    //查看板车
                                    ShowAlertUtil.isdistance(order, getActivity());
                                    break;
                                case R.id.btn_pay:
                                    //支付按钮
                                    SelectPicturePop.showPayPopupWindow(getActivity(), mRecyclerView, order.getOrder_amount(), new OnClickListener() {
                                        @Override
                                        public void onPayClick(String type) {
                                            if (type.equals("ali")) {
                                                AlipayUtil.getInstance().pay(order.getId(), getActivity());
                                            } else {
                                                WXPayUtil.getInstance().pay(order.getId(), getActivity());
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                        //调度发运状态
                    } else if (type == 2) {
                        // Type 2 rows handle only the cancel and driver buttons; any other button
                        // id is ignored.
                        switch (view.getId()) {
                            case R.id.btn_canael:
                                //取消按钮
                                ShowAlertUtil.showSingleChoiceDialog(getActivity(), order.getId());
                                break;
                            case R.id.btn_look_driver:
                                //立即发运按钮
                                ShowAlertUtil.startService(order.getId(), mRecyclerView, getActivity());
                                // The Index event is posted after delayMillis rather than at once,
                                // giving startService a second to run before listeners react.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new Index(1, "tpye"));
                                    }
                                }, delayMillis);
                                break;
                        }
                    } else if (type == 3) {
                        //己完成状态
                        switch (view.getId()) {
                            // For type 3 the cancel button opens the complaint screen instead of
                            // cancelling.
                            case R.id.btn_canael:
                                //申诉按钮
                                ActivityGoUtil.goComplaintActivity(getActivity(), order);
                                break;
                            case R.id.btn_look_driver:
                                //评论按钮
                                if(order.getIs_comment()=="1"|| order.getIs_comment().equals("1") ){
                                    SelectPicturePop.showCommentPopupWindow(getActivity(), mRecyclerView, "33",null);
                                }else{
                                    ActivityGoUtil.goCommentActivity(getActivity(), order);
                                }
                                break;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void doBusiness(Context mContext) {
        LogUtils.e("doBusiness");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the type stored by the one-argument constructor; with no arguments type keeps
        // its current value.
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    /**
     * Called for every Order posted on EventBus; the order itself is not read, it only triggers a
     * page 1 reload after delayMillis with the spinner shown.
     */
    public void onEventMainThread(Order order) {
        LogUtils.e("收到event  complete.....");
        pullToRefreshAdapter.setEnableLoadMore(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getHttpsHtml(currentPage);
                mSwipeRefreshLayout.setRefreshing(true);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    /**
     * The parameter shadows the field, and the callback reads this parameter, so each answer is
     * judged by the page it was requested for, not by whatever currentPage holds when it arrives.
     */
    public void getHttpsHtml(final int currentPage) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("page", "" + currentPage);
        // The token and map are sent with the request; the callback gets the JSON array of orders,
        // the total page count and an extra JSON string.
        OkHttpUtil.postOkHttpUtil("https://api.example/api/order/orderList", 122, new MyStringTotalDataCallback() {
            @Override
            public void onResponseResult(String result, int totalPage, int code, String extra) {
                try {
                    // The spinner is stopped and swipe is re-enabled first, so a failure later in
                    // this block still leaves pull-to-refresh usable.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    Gson gson = new Gson();
                    List<Order> list = gson.fromJson(result, new TypeToken<List<Order>>() {
                    }.getType());
                    LogUtils.e(result);
                    CompleteOrderFragment.this.totalPage = totalPage;
                    // A page 1 answer replaces the list, while a later page appends: with 10 rows
                    // shown, a page 2 answer of 10 rows leaves 20.
                    if (currentPage <= 1) {
                        data.clear();
                    }
                    data.addAll(list);
                    // With no rows at all the adapter switches to notDataView; otherwise the
                    // shared list is re-set as its data.
                    if (data.size() > 0) {
                        pullToRefreshAdapter.setNewData(data);
                    } else {
                        pullToRefreshAdapter.setEmptyView(notDataView);
                    }
                    // Any exception in this block, such as a parse failure or a parent that is not
                    // a MyWayBillFragment, is printed and swallowed; rows already added to data
                    // stay in place.
                    String msg_open = new JSONObject(extra).get("msg_open").toString();
                    MyWayBillFragment parentFragment = (MyWayBillFragment) getParentFragment();
                    parentFragment.setViewRed(msg_open);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int code, int totalPage) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                ToastUtils.showShort(result);
            }
        }, true, MyApplication.token, map);
    }

    /**
     * 嵌套在父 Fragment 中时，变为可见即从第一页重新加载
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The request is sent each time the fragment becomes visible, even if a load is already in
        // progress.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            currentPage = 1;
            getHttpsHtml(currentPage);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during the wait so it cannot fetch a further page while the
        // page 1 reload is pending; it is switched back on when the reload starts.
        pullToRefreshAdapter.setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getHttpsHtml(currentPage);
                mSwipeRefreshLayout.setRefreshing(true);
                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe is disabled while another page is fetched. It is enabled again when the answer
        // arrives, or here when the last page has already been reached.
        mSwipeRefreshLayout.setEnabled(false);
        // For example, with currentPage 2 and totalPage 3, page 3 is requested; with currentPage 3
        // and totalPage 3, nothing is fetched.
        if (currentPage < totalPage) {
            currentPage++;
            getHttpsHtml(currentPage);
            pullToRefreshAdapter.loadMoreEnd(true);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Called on every path, so the adapter's load-more state is closed each time this method
        // returns.
        pullToRefreshAdapter.loadMoreEnd(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call in initView, so EventBus stops delivering Order events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
