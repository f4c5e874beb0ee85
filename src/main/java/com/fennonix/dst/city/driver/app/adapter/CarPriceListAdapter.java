/*
 * Renders each CarPrice as a list row in the adapter_car_type_item_au layout. The row shows the
 * starting price and distance, the per-kilometre price, the volume with format, the load and the
 * car name, plus a vehicle picture. The picture is taken from MyApplication.imgs and chosen by the
 * item's car_type string.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 车详情
 */


public class CarPriceListAdapter extends BaseQuickAdapter<CarPrice, BaseViewHolder> {


    public CarPriceListAdapter(List<CarPrice> pictureUrlList) {
        super(R.layout.adapter_car_type_item_au, pictureUrlList);
    }


    @Override
    protected void convert(BaseViewHolder helper, final CarPrice item) {

        // Html.fromHtml colours only the amount red. For example, start_price 30 and start_num 5
        // give a red "30元" followed by "  (5公里起步价)".
        helper.setText(R.id.car_type_number, Html.fromHtml("<font color=\"#ff0000\">" + item.getStart_price() + "元"+"</font>  ("+item.getStart_num()+"公里起步价)"));
        helper.setText(R.id.car_type, Html.fromHtml("<font color=\"#ff0000\">" + item.getPrice() + "元"+"</font> / 公里"));
        helper.setText(R.id.format, "体积" + item.getVolume()+"("+item.getFormat()+")");
        helper.setText(R.id.load, "载  重" + item.getLoad());
        // Prefixing "" turns the car name into a String, so a null name shows as the text "null".
        helper.setText(R.id.number_plates, "" + item.getCar_name());


        ImageView car_image = helper.getView(R.id.car_image);
        // A car_type of "1" to "5" selects imgs[0] to imgs[4], and any other value falls back to
        // imgs[0]. car_type must not be null, because equals is called on it whenever the == test
        // fails.
        if (item.getCar_type() == "1" || item.getCar_type().equals("1")) {
            car_image.setBackgroundResource(MyApplication.imgs[0]);
        } else if (item.getCar_type() == "2" || item.getCar_type().equals("2")) {
            car_image.setBackgroundResource(MyApplication.imgs[1]);
        } else if (item.getCar_type() == "3" || item.getCar_type().equals("3")) {
            car_image.setBackgroundResource(MyApplication.imgs[2]);
        } else if (item.getCar_type() == "4" || item.getCar_type().equals("4")) {
            car_image.setBackgroundResource(MyApplication.imgs[3]);
        } else if (item.getCar_type() == "5" || item.getCar_type().equals("5")) {
            car_image.setBackgroundResource(MyApplication.imgs[4]);
        } else {
            car_image.setBackgroundResource(MyApplication.imgs[0]);
        }
    }

    private CarPriceListAdapter.SubClickListener subClickListener;


    public void setSubClickListener(CarPriceListAdapter.SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    public interface SubClickListener {
        void OntopicClickListener(View view, CarPrice item);
    }


}
