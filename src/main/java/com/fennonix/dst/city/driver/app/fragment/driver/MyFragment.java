/*
 * Driver-side "my" screen: each time it resumes it reloads the driver's profile and earnings from
 * the server and fills the header views, and below them it shows a six-cell grid that opens a page
 * per cell. The grid's icons, labels and target screens are parallel arrays read by the same
 * position, and `data_list` is the one list the adapter is bound to. The first cell can show a red
 * icon: an EventBus `Index` of type 5 turns it red, and tapping that cell turns it back.
 * `initView` must run before `index()` fills views, and registration with EventBus in `initView`
 * is paired with unregistering in `onDestroy`.
 */
package com.fennonix.dst.city.driver.app.fragment.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.BadgeViewPageText;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.ui.AuthenticationDataActivity;
import com.fennonix.dst.city.driver.app.ui.CarInformationActivity;
import com.fennonix.dst.city.driver.app.ui.DriverInformationActivity;
import com.fennonix.dst.city.driver.app.ui.FeedBackActivity;
import com.fennonix.dst.city.driver.app.ui.FundsListActivity;
import com.fennonix.dst.city.driver.app.ui.UserCommentActivity;
import com.fennonix.dst.city.driver.app.ui.WalletActivity;
import com.fennonix.dst.city.driver.app.ui.WebViewCarActivity;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的界面车主端
 */
public class MyFragment extends BaseFragment {

    ImageView avator;//头像
    TextView mobile;//昵称
    TextView order_amount;//总金额
    TextView tv_is_vip;// vip 是否加急
    TextView tv_order_amount_month;

    TextView order_num;//订单数量

    private View rootView;
    private GridView gview;
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    private SimpleAdapter sim_adapter;
    /**
     * Normal icons for the six grid cells; entry i goes with `iconName[i]` and
     * `mActivityArray[i]`, so all three arrays must stay the same length and order.
     */
    private int[] icon = {R.mipmap.renzhengziliao22, R.mipmap.cheliangziliao22, R.mipmap.cheliangcanshu22, R.mipmap.qianbao22, R.mipmap.pingjia22, R.mipmap.yiian22};
    /**
     * Same as `icon` except the first entry, so switching sets only changes the first cell.
     */
    private int[] iconRed = {R.mipmap.renzhengziliao22_red, R.mipmap.cheliangziliao22,
            R.mipmap.cheliangcanshu22, R.mipmap.qianbao22, R.mipmap.pingjia22, R.mipmap.yiian22};
    private String[] iconName = {"认证资料", "车辆资料", "车辆参数", "钱包", "我的评价", "意见反馈"};

    private Class[] mActivityArray = {AuthenticationDataActivity.class, CarInformationActivity.class,
            WebViewCarActivity.class, WalletActivity.class, UserCommentActivity.class, FeedBackActivity.class};

    /**
     * Set when a type-5 event arrives before the grid exists, so `findViewById()` builds the grid
     * with the red set from the start.
     */
    boolean isShow = false;
    /**
     * Becomes true at the end of `findViewById()`; after that, events redraw the grid directly
     * instead of setting `isShow`.
     */
    boolean isViewCreat = false;

    BadgeViewPageText badge1;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the header picks up changes made in screens opened from
        // here.
        index();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.my_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        rootView = v;
        avator = (ImageView) rootView.findViewById(R.id.iv_user_avator);
        mobile = (TextView) rootView.findViewById(R.id.tv_name);
        tv_is_vip = (TextView) rootView.findViewById(R.id.tv_is_vip);
        order_amount = (TextView) rootView.findViewById(R.id.tv_order_amount);
        tv_order_amount_month = (TextView) rootView.findViewById(R.id.tv_order_amount_month);
        order_num = (TextView) rootView.findViewById(R.id.tv_order_num);
        // Builds the grid while `isShow` may already be true from an earlier event.
        findViewById();

        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DriverInformationActivity.class);
                startActivity(intent);
            }
        });

        // Subscribes `onEventMainThread`; the matching unregister is in `onDestroy`.
        EventBus.getDefault().register(this);

        rootView.findViewById(R.id.ll_wallet_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipFunsList();
            }
        });
        rootView.findViewById(R.id.ll_wallet_banlance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipFunsList();
            }
        });
        rootView.findViewById(R.id.ll_wallet_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipFunsList();
            }
        });

    }

    private void skipFunsList() {
        Intent intent = new Intent(getActivity(), FundsListActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    public void index() {
        // Posts with the request code 122 and `MyApplication.token`; the callback runs after
        // `initView`, so the view fields it writes are already bound.
        OkHttpUtil.postOkHttpUtil("https://app.example/api/my/index", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String s, int i) {
                LogUtils.e(s);
                try {
                    // Any parse failure or missing field jumps to the catch, so the fields after
                    // it keep their old text.
                    JSONObject jb = new JSONObject(s);
                    String pic = jb.getString("avator");
                    LogUtils.e(pic);
                    // Only avatar strings longer than 10 characters are loaded and saved to
                    // preferences; a shorter or empty value leaves the current image.
                    if (pic.length() > 10) {
                        GlideImgManager.glideLoader(getContext(), pic, avator);
                        PreferencesDB.getInstance().setImageHead(pic);
                    }
                    String phone = jb.get("nickname").toString();
                    mobile.setText(phone);
                    // A missing `is_vip` reads as 0 through `optInt`, which hides the tag.
                    if (jb.optInt("is_vip") == 1) {
                        //vip 用户 显示加急
                        tv_is_vip.setVisibility(View.VISIBLE);
                    } else {
                        tv_is_vip.setVisibility(View.GONE);
                    }
                    // `opt` gives null for a missing key, so `toString()` throws and the catch
                    // stops the remaining updates. For example, order_amount 120.5 shows "120.5元"
                    // and order_num 3 shows "3单".
                    order_amount.setText(jb.opt("order_amount").toString() + "元");
                    tv_order_amount_month.setText(jb.optString("month_amount").toString() + "元");
                    order_num.setText(jb.opt("order_num").toString() + "单");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseResultError(String s, int i) {
                ToastUtils.showShort(s);
            }
        }, true, MyApplication.token, null);
    }


    /**
     * 宫格布局
     */
    private void findViewById() {

        // The grid setup decides between the red and normal sets at this moment; a later change of
        // `isShow` has no effect on it.
        gview = (GridView) rootView.findViewById(R.id.gview);
        if (isShow) {
            LogUtils.e("red");
            data_list = getDataRed();
        } else {
            data_list = getData();
        }
        //新建适配器

        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        // The adapter keeps a reference to `data_list`, so `getData`/`getDataRed` refill that same
        // list in place and `notifyDataSetChanged` redraws it.
        sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.my_fragment_gridview_item, from, to);
        //配置适配器
        gview.setAdapter(sim_adapter);
        LogUtils.e("第一次");
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(position + "   " + iconName[position]);
                // `position` indexes `iconName` and `mActivityArray` directly, which relies on the
                // grid having exactly their six entries.
                Intent intent = new Intent(getActivity(), mActivityArray[position]);
                startActivity(intent);
                // Opening the first cell clears its red icon by switching back to the normal set.
                if (position == 0) {
                    data_list = getData();
                    sim_adapter.notifyDataSetChanged();
                }

            }
        });
        isViewCreat = true;

    }

    //数字提示
    private void remind(View btn, int count) {
        // The badge is created on the first call and reused, so later calls update the badge
        // attached to the view passed the first time.
        if (badge1 == null)
            badge1 = new BadgeViewPageText(getContext(), btn);
        badge1.setText(count + "");
        badge1.setBadgePosition(2);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.setTextSize(12);
        badge1.setBadgeMargin(10, 5);
        badge1.show();
    }


    //变成红点
    public void getGridViewRed() {
        data_list = getDataRed();
        LogUtils.e("变红点");
        // Null only before the grid is built; then the list is refilled but nothing is redrawn.
        if (sim_adapter != null) {
            sim_adapter.notifyDataSetChanged();
        }

    }

    public List<Map<String, Object>> getData() {
        // Clears and refills the list in place instead of making a new one, keeping the list the
        // adapter was built with.
        data_list.clear();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    public List<Map<String, Object>> getDataRed() {
        data_list.clear();
        for (int i = 0; i < iconRed.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconRed[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }


    public void onEventMainThread(Index index) {
        // Only type 5 reacts; every other type is ignored.
        if (index.getType() == 5) {
            // Before the view exists, only the flag is set, and `findViewById()` applies it later.
            if (isViewCreat) {
                getGridViewRed();
            } else {
                LogUtils.e("isshow");
                isShow = true;
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only here, while registration happens in `initView`.
        EventBus.getDefault().unregister(this);
    }
}
