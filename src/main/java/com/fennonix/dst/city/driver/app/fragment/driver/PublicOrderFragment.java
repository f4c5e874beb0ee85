package com.fennonix.dst.city.driver.app.fragment.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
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
import com.fennonix.dst.city.driver.app.adapter.OrderListGrabAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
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
 * Lists public orders for one tab. The int constructor sets type, which picks the request filter,
 * the adapter mode and the button actions, and keeps it in the arguments. When the system re-creates
 * the fragment through the no-arg constructor, initData reads type back from them.
 */
@SuppressLint("ValidFragment")
public class PublicOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View notDataView;
    private OrderListGrabAdapter pullToRefreshAdapter;
    private int delayMillis = 1000;
    int totalPage = 1;
    int currentPage = 1;
    int myType = 4;
    List<Order> data = new ArrayList<>();
    int type;

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) type = bundle.getInt("type");
        LogUtils.e(("initData  " + type));
    }

    public PublicOrderFragment() {
    }

    @SuppressLint("ValidFragment")
    public PublicOrderFragment(int type) {
        super();
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * EventBus delivers any posted Order to this method on the main thread by its name. It reloads
     * page 1 after one second, with load-more disabled during the delay.
     */
    public void onEventMainThread(Order order) {
        LogUtils.e("收到event  PublicOrderFragment.....");
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
                currentPage = 1;
                getHttpsHtml(currentPage);

                mSwipeRefreshLayout.setRefreshing(false);

                pullToRefreshAdapter.setEnableLoadMore(true);
            }
        }, delayMillis);
    }

    @Override
    public int bindLayout() {
        LogUtils.e(("bindLayout"));

        return R.layout.activity_my_way_bill_list;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        LogUtils.e("initview");

        mRecyclerView = v.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // The parent is passed so layout params apply, but the view is not attached; the adapter
        // shows it when the list is empty.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        mRecyclerView.addItemDecoration(new RecycleViewDivider(MyApplication.mContext, OrientationHelper.VERTICAL, 30, getResources().getColor(R.color.grey_text_list_bg)));
        initAdapter();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWidgetClick(View v) {

    }

    /**
     * Grabbing is allowed only when the host activity is a DriverMainActivity reporting the
     * working state. Any other host counts as off duty. This needs a parent fragment.
     */
    private boolean getIsWord() {
        if (getParentFragment().getActivity() instanceof DriverMainActivity) {
            LogUtils.e(((DriverMainActivity) getParentFragment().getActivity()).getIswork()
                    + "          --------");
            return ((DriverMainActivity) getParentFragment().getActivity()).getIswork();
        }
        return false;
    }

    private void initAdapter() {
        // The adapter mode is myType plus type, so type 2 gives mode 6.
        pullToRefreshAdapter = new OrderListGrabAdapter(data, myType + type);
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        View headerView = (LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_way_bill_list_header, null));
        pullToRefreshAdapter.addHeaderView(headerView);
        pullToRefreshAdapter.setSubClickListener(new OrderListGrabAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, Order data) {
                LogUtils.e(data);
                if (view.getId() == R.id.parent_view) {
                    Intent i = new Intent(getActivity(), OrderDetaillActivity.class);
                    i.putExtra("order", data);
                    startActivity(i);

                } else {
                    if (type == 1) {
                        switch (view.getId()) {
                            case R.id.btn_canael:
                                ShowAlertUtil.refuse(data.getId(), mRecyclerView, getActivity());
                                break;
                            case R.id.btn_look_driver:
                                if (getIsWord()) {
                                    // An is_now of "1" grabs with mode 1; any other value uses
                                    // mode 2.
                                    if (data.getIs_now() == "1" || data.getIs_now().equals("1")) {

                                        ShowAlertUtil.grab(data.getId(), 1, mRecyclerView, getActivity());
                                    } else {
                                        ShowAlertUtil.grab(data.getId(), 2, mRecyclerView, getActivity());
                                    }
                                } else {
                                    ToastUtils.showShort("您现在已下班，抢单请先开启上班状态\n");

                                }
                                break;
                            case R.id.btn_pay:
                                SelectPicturePop.showPayPopupWindow(getActivity(), mRecyclerView, data.getOrder_amount(), new OnClickListener() {
                                    @Override
                                    public void onPayClick(String payType) {
                                        if (payType.equals("ali")) {
                                            AlipayUtil.getInstance().pay(data.getId(), getActivity());
                                        } else {
                                            WXPayUtil.getInstance().pay(data.getId(), getActivity());

                                        }
                                    }
                                });

                                break;

                        }
                    } else if (type == 2) {
                        switch (view.getId()) {
                            case R.id.btn_canael:
                                ShowAlertUtil.refuse(data.getId(), mRecyclerView, getActivity());
                                // refuse
                                break;
                            case R.id.btn_look_driver:
                                if (getIsWord()) {
                                    if (data.getIs_now() == "1" || data.getIs_now().equals("1")) {

                                        ShowAlertUtil.grab(data.getId(), 1, mRecyclerView, getActivity());
                                    } else {
                                        ShowAlertUtil.grab(data.getId(), 2, mRecyclerView, getActivity());
                                    }
                                } else {
                                    ToastUtils.showShort("您现在已下班，抢单请先开启上班状态\n");

                                }
                                break;

                        }
                    } else if (type == 3) {
                        // In tab 3 the same two buttons mean complaint and comment instead of
                        // refuse and grab.
                        switch (view.getId()) {
                            case R.id.btn_canael:
                                ActivityGoUtil.goComplaintActivity(getActivity(), data);
                                break;
                            case R.id.btn_look_driver:

                                // If the order is already commented, only a popup is shown;
                                // otherwise the comment screen opens.
                                if (data.getIs_comment() == "1" || data.getIs_comment().equals("1")) {
                                    SelectPicturePop.showCommentPopupWindow(getActivity(), mRecyclerView, "33", null);
                                } else {

                                    ActivityGoUtil.goCommentActivity(getActivity(), data);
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
        LogUtils.e(("doBusiness"));

    }

    //网络请求
    public void getHttpsHtml(final int currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("page", currentPage + "");
        params.put("lat", MyApplication.mCurrentLat + "");
        params.put("lng", MyApplication.mCurrentLon + "");


        // The callback's currentPage parameter shadows the field, and its local list shadows the
        // data field, so the field is reached as PublicOrderFragment.this.data. Any exception
        // while parsing or updating is caught and only printed.
        OkHttpUtil.postOkHttpUtil("https://api.example/api/order/orderPublic", 122, new MyStringTotalDataCallback() {
            @Override
            public void onResponseResult(String result, int totaPage, int errorCode, String response) {

                try {
                    List<Order> data = new Gson().fromJson(result, new TypeToken<List<Order>>() {
                    }.getType());
                    LogUtils.e(result);
                    totalPage = totaPage;
                    // Page 1, or a single-page result, replaces the list. Later pages are
                    // appended. For example, with totalPage 3, pages 1, 2 and 3 build one list,
                    // and a reload of page 1 starts it again, so load-more goes on from there.
                    if (totalPage <= 1 || currentPage == 1) {
                        PublicOrderFragment.this.currentPage = currentPage;
                        PublicOrderFragment.this.data.clear();
                    }
                    PublicOrderFragment.this.data.addAll(data);
                    mSwipeRefreshLayout.setEnabled(true);
                    if (PublicOrderFragment.this.data.size() > 0) {
                        pullToRefreshAdapter.setNewData(PublicOrderFragment.this.data);
                    } else {
                        pullToRefreshAdapter.setEmptyView(notDataView);
                    }
                    // msg_open from the raw response goes to the parent fragment, which must be a
                    // GrabFragment for this cast to succeed.
                    JSONObject jsonObject = new JSONObject(response);
                    String wait_grab = jsonObject.get("msg_open").toString();
                    ((GrabFragment) getParentFragment()).setViewRed(wait_grab);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int id, int status) {

            }
        }, true, MyApplication.token, params);
    }

    /**
     * 目标 Fragment 是否已经被用户看见，只有对用户可见时，在加载网络数据
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.e((isVisibleToUser + "        " + type));

        // Each time the tab becomes visible, the list is loaded again from page 1.
        if (isVisibleToUser) {
            currentPage = 1;
            getHttpsHtml(currentPage);
        }
    }


    /**
     * 下滑刷新
     */
    @Override
    public void onRefresh() {
        // Load-more stays disabled until the delayed reload restarts from page 1.
        pullToRefreshAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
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
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while more pages load. It is turned back on when the page
        // arrives, or here when no further page exists.
        mSwipeRefreshLayout.setEnabled(false);
        // The page advances only while below totalPage. With totalPage 3 and currentPage 2, page 3
        // is requested.
        if (currentPage < totalPage) {
            currentPage = currentPage + 1;
            getHttpsHtml(currentPage);
            pullToRefreshAdapter.loadMoreEnd(true);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
        pullToRefreshAdapter.loadMoreEnd(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in initView. Without it, EventBus would keep delivering
        // events to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
