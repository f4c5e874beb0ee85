/*
 * initData reads the quote JSON and the address list from the launch bundle, and initView then
 * draws one row per address and fills the price fields, so initData must run before initView,
 * which reads both. An unparsable quote leaves an empty JSONObject, so every optString gives empty
 * text. Tapping confirm posts only the quote id with the stored token; success toasts the server
 * message and closes the screen, while failure only toasts.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the quote of /shipper/index/index (extra "data": id, car_name, format, is_now, time,
 * mileage, start_price, start_num, price, order_amount) with the addresses (extra "address",
 * sender first) and confirms the order through /shipper/index/confirm.
 */
public class ConfirmOrderActivity extends BaseTitleAcitvity {
    /**
     * Indexed by i - 1, so it covers receivers 1 to 5 when there are three or more addresses.
     */
    private int[] stopIcons = {R.mipmap.icon_detail_shou1, R.mipmap.icon_detail_shou2, R.mipmap.icon_detail_shou3, R.mipmap.icon_detail_shou4, R.mipmap.icon_detail_shou5};
    JSONObject mData;
    List<Shipping> address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("确认订单");
        setContentView(R.layout.activity_confirm_order);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(Bundle bundle) {
        try {
            // optString later tolerates missing keys, but a string that will not parse is caught
            // here and replaced with an empty object.
            mData = new JSONObject(bundle.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            mData = new JSONObject();
        }
        // The sender must have put a Serializable List of Shipping under address; initView needs
        // it non-null.
        address = (List<Shipping>) bundle.getSerializable("address");
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void initView(View view) {
        LinearLayout content_view = (LinearLayout) findViewById(R.id.content_view);
        for (int i = 0; i < address.size(); i++) {
            Shipping shipping = address.get(i);
            // Inflated with no parent; addView below attaches it to content_view.
            View line = View.inflate(this, R.layout.item_confirm_order_address, null);
            ImageView iv_shou = (ImageView) line.findViewById(R.id.iv_shou);
            TextView tv_phone = (TextView) line.findViewById(R.id.tv_shouhuo_phone);
            ((TextView) line.findViewById(R.id.tv_shouhuo_add)).setText(shipping.getShipping_add());
            ((TextView) line.findViewById(R.id.tv_shouhuo_address)).setText(shipping.getShipping_address());
            if (i == 0) {
                // The sender is the signed-in shipper.
                iv_shou.setImageResource(R.mipmap.fahuoren);
                // Shows the stored user name from PreferencesDB rather than the sender row's own
                // name and phone.
                tv_phone.setText(PreferencesDB.getInstance().getMujiUserName());
            } else {
                // Example: two addresses give the plain receiver icon; four addresses give stop
                // icons 1 to 3 for rows 1 to 3 through stopIcons[i - 1].
                iv_shou.setImageResource(address.size() == 2 ? R.mipmap.shouhuoren : stopIcons[i - 1]);
                tv_phone.setText(shipping.getShipping_name() + "  " + shipping.getShipping_phone());
            }
            content_view.addView(line);
        }
        setText(R.id.car_type, mData.optString("car_name") + " " + mData.optString("format"));
        // Only is_now "1" shows 立即发货; any other value shows time, read as a stamp by
        // TimeUtilsFennonix.
        setText(R.id.tv_time, "1".equals(mData.optString("is_now")) ? "立即发货" : TimeUtilsFennonix.stampToDateAndTime(mData.optString("time")));
        setText(R.id.mileage, mData.optString("mileage") + "公里");
        // Example: start_price 30 and start_num 5 show 30元（5公里内）.
        setText(R.id.start_price, mData.optString("start_price") + "元（" + mData.optString("start_num") + "公里内）");
        setText(R.id.price, mData.optString("price") + "元/公里");
        setText(R.id.order_amount, "¥" + mData.optString("order_amount"));
        // Passes this activity as the listener, so it must implement View.OnClickListener.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                Map<String, String> map = new HashMap<>();
                // Only the quote's id is sent; a quote with no id sends empty text.
                map.put("id", mData.optString("id"));
                OkHttpUtil.postOkHttpUtil("https://api.example/shipper/index/confirm", 111, new MyStringMsgCallback() {
                    @Override
                    public void onResponseResult(String response, String msg, int code) {
                        ToastUtils.showShort(msg);
                        // finish runs only on success, so a failed confirm leaves the screen open
                        // for another try.
                        finish();
                    }

                    @Override
                    public void onResponseResultError(String response, String msg, int code) {
                        ToastUtils.showShort(msg);
                    }
                }, true, MyApplication.token, map);
                break;
        }
    }
}
