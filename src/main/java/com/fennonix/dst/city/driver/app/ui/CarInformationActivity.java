/*
 * Shows the signed-in driver's vehicle record as read-only text. onCreate sets the title and
 * layout, and doBusiness posts to the car-info endpoint with the stored token. On success the
 * answer is parsed with Gson and each field is put into its TextView, with the type id turned into
 * a name where possible; an error only shows a short toast.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.CarInfo;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.google.gson.Gson;

/**
 * 车辆资料: the driver's vehicle data from /api/my/carInfo.
 */
public class CarInformationActivity extends BaseTitleAcitvity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("车辆资料");
        setContentView(R.layout.activity_car_information);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
    }

    /**
     * The id must name a TextView in the current layout, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Posts with the token from MyApplication and no parameter map; the callback writes into
        // views, so the layout must already be set by onCreate.
        OkHttpUtil.postOkHttpUtil("https://app.example/api/my/carInfo", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                // Parses the whole answer as CarInfo; a field missing from it comes back null, and
                // setText then shows empty text.
                CarInfo info = new Gson().fromJson(response, CarInfo.class);
                setText(R.id.number_plates, info.getNumber_plates());
                // car_type is the type id; the name comes from the loaded car types when known.
                CarPrice carPrice = MyApplication.getmInstance().getSingCarPrices(info.getCar_type());
                // Example: with a known type the label is car_name, a space, then format; when
                // getSingCarPrices returns null, the raw type id is shown instead.
                setText(R.id.car_type, carPrice != null ? carPrice.getCar_name() + " " + carPrice.getFormat() : info.getCar_type());
                setText(R.id.car_brand, info.getCar_brand());
                setText(R.id.frame_number, info.getFrame_number());
                setText(R.id.way_number, info.getWay_number());
                setText(R.id.way_maturity_time, info.getWay_maturity_time());
                setText(R.id.qualifications_number, info.getQualifications_number());
                setText(R.id.qualifications_time, info.getQualifications_time());
                setText(R.id.insurance_name, info.getInsurance_name());
                setText(R.id.insurance_number, info.getInsurance_number());
                setText(R.id.insurance_maturity_time, info.getInsurance_maturity_time());
            }

            @Override
            public void onResponseResultError(String msg, int id) {
                // Errors only toast, so the fields keep whatever text the layout gave them.
                ToastUtils.showShort(msg);
            }
        }, true, MyApplication.token, null);
    }

    @Override
    public void onWidgetClick(View view) {
    }
}
