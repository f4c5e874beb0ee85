/*
 * Shows the driver's profile, fetched once in doBusiness. The whole screen is filled inside the
 * success callback, so initData and initView stay empty, and the views keep their layout contents
 * until the answer arrives. The car type is turned into a readable name through MyApplication's
 * car price lookup.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.CarPrice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's own data (the avatar on 我的), from /api/my/index.
 */
public class DriverInformationActivity extends BaseTitleAcitvity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("个人资料");
        setContentView(R.layout.activity_driver_information);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Helper for the answer's fields. The id must belong to a TextView in this layout, or the cast
     * fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Posts with no parameters beyond MyApplication.token.
        OkHttpUtil.postOkHttpUtil("https://app.example/api/my/index", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                try {
                    // Missing keys do not throw here: optString gives "", optInt gives 0 and
                    // optDouble gives the stated 0. Only an answer that is not a JSON object
                    // reaches the catch.
                    JSONObject jb = new JSONObject(response);
                    // Same rule as the 我的 header: only a real URL is loaded.
                    String pic = jb.optString("avator");
                    if (pic.length() > 10) {
                        GlideImgManager.glideLoader(DriverInformationActivity.this, pic, (ImageView) findViewById(R.id.iv_user_avator));
                    }
                    setText(R.id.tv_name, jb.optString("nickname"));
                    // The VIP badge shows only when is_vip equals 1; any other value, or a missing
                    // key, hides it.
                    findViewById(R.id.tv_is_vip).setVisibility(jb.optInt("is_vip") == 1 ? View.VISIBLE : View.GONE);
                    ((RatingBar) findViewById(R.id.star)).setRating((float) jb.optDouble("star", 0));
                    setText(R.id.mobile, jb.optString("mobile"));
                    setText(R.id.number_plates, jb.optString("number_plates"));
                    CarPrice carPrice = MyApplication.getmInstance().getSingCarPrices(jb.optString("car_type"));
                    // When the lookup finds no match, the raw car_type is shown as it came.
                    setText(R.id.car_type, carPrice != null ? carPrice.getCar_name() + " " + carPrice.getFormat() : jb.optString("car_type"));
                    // Units are appended to the raw text, so a missing amount still shows as a
                    // bare "元".
                    setText(R.id.tv_order_amount, jb.optString("order_amount") + "元");
                    setText(R.id.tv_order_amount_month, jb.optString("month_amount") + "元");
                    setText(R.id.tv_order_num, jb.optString("order_num") + "单");
                } catch (JSONException e) {
                    // A parse failure only logs, and the screen stays as laid out.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String msg, int id) {
                ToastUtils.showShort(msg);
            }
        }, true, MyApplication.token, null);
    }

    @Override
    public void onWidgetClick(View view) {
    }
}
