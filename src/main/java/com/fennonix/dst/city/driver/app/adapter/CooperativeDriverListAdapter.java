/*
 * Lists drivers, one row per Driver: an avatar loaded through GlideImgManager, the name, a star
 * rating, the grab count, phone, route and plate number. The vehicle type, length, load and
 * picture come from MyApplication's price list, looked up by the driver's car_type. The picture is
 * then picked from this class's own imgs array by the matched entry's id. A send image in each row
 * reports clicks to an optional SubClickListener, along with the row's Driver.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.idlestar.ratingstar.RatingStarView;

import java.util.List;

/**
 * 合作车主
 */


public class CooperativeDriverListAdapter extends BaseQuickAdapter<Driver, BaseViewHolder> {

    /**
     * Five drawables are indexed by the matched CarPrice id minus one; for example, id "3" uses
     * imgs[2]. Index 0 is also the fallback for any unmatched id.
     */
    private int[] imgs = {R.mipmap.che1,R.mipmap.che2,R.mipmap.che3,R.mipmap.che44,R.mipmap.che55};


    public CooperativeDriverListAdapter(List<Driver> pictureUrlList) {
        super(R.layout.adapter_my_driver_item, pictureUrlList);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Driver item) {

        GlideImgManager.glideLoader(mContext, item.getAvator(), (ImageView) helper.getView(R.id.avator));


        helper.setText(R.id.name, item.getName());
        RatingStarView ratingStarView = helper.getView(R.id.star);
        // star must be a numeric string; for example, "4.5" sets four and a half stars. A null
        // value throws NullPointerException and non-numeric text throws NumberFormatException, so
        // the row is not bound.
        ratingStarView.setRating(Float.parseFloat(item.getStar()));
        helper.setText(R.id.num, "抢单数：" + item.getNum());
        helper.setText(R.id.mobile, "电话：" + item.getMobile());

        helper.setText(R.id.drive_value, "路线：" + item.getDrive_value());
        helper.setText(R.id.number_plates, " " + item.getNumber_plates());


        // Vehicle details come from the app-wide price list by the driver's car_type. When no
        // entry matches, the car type, length, load and image views are cleared.
        CarPrice singCarPrices = MyApplication.getmInstance().getSingCarPrices(item.getCar_type());
        if (singCarPrices != null) {
            helper.setText(R.id.car_type, "车型：" + singCarPrices.getCar_name());
            helper.setText(R.id.format, "车长：" + singCarPrices.getFormat());
            helper.setText(R.id.load, "载重：" + singCarPrices.getLoad());


            // The image is chosen by the found price entry's id, not directly by the driver's
            // car_type. Ids "1" to "5" pick imgs[0] to imgs[4], and anything else picks imgs[0].
            // The id must not be null, because equals is called on it.
            if (singCarPrices.getId() == "1" || singCarPrices.getId().equals("1")) {
                helper.setBackgroundRes(R.id.car_image, imgs[0]);
            } else if (singCarPrices.getId() == "2" || singCarPrices.getId().equals("2")) {
                helper.setBackgroundRes(R.id.car_image, imgs[1]);
            } else if (singCarPrices.getId() == "3" || singCarPrices.getId().equals("3")) {
                helper.setBackgroundRes(R.id.car_image, imgs[2]);
            } else if (singCarPrices.getId() == "4" || singCarPrices.getId().equals("4")) {
                helper.setBackgroundRes(R.id.car_image, imgs[3]);
            } else if (singCarPrices.getId() == "5" || singCarPrices.getId().equals("5")) {
                helper.setBackgroundRes(R.id.car_image, imgs[4]);
            } else {
                helper.setBackgroundRes(R.id.car_image, imgs[0]);
            }


        } else {
            helper.setText(R.id.car_type, "");
            helper.setText(R.id.format, "");
            helper.setText(R.id.load, "");
            // Resource 0 removes the background, so a recycled row does not keep the previous
            // driver's vehicle picture.
            helper.setBackgroundRes(R.id.car_image, 0);
        }

        // The handler captures this row's Driver. Because the listener field is read only when
        // clicked, the listener may be set after binding.
        helper.setOnClickListener(R.id.image_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(v, item);
                }

            }
        });

    }

    private CooperativeDriverListAdapter.SubClickListener subClickListener;


    public void setSubClickListener(CooperativeDriverListAdapter.SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    public interface SubClickListener {
        void OntopicClickListener(View view, Driver item);
    }


}
