/*
 * Fills in the paged base list with a title, an endpoint, a row adapter and the Gson element type,
 * and adds one more step: the adapter's sub-click hands that row's Driver to
 * ShipperForDriverActivity.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dst.city.driver.app.adapter.CooperativeDriverListAdapter;
import com.fennonix.dst.city.driver.app.base.BasePageListActivity;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的司机: the shipper's drivers, paged from /shipper/my/driver; a row's send button ships to that driver.
 */
public class CooperativeDriverListActivity extends BasePageListActivity<Driver> {

    public CooperativeDriverListActivity() {
        // The base list takes the screen title and the URL that it pages from.
        super("我的司机", "https://api.example/shipper/my/driver");
    }

    @Override
    protected BaseQuickAdapter<Driver, BaseViewHolder> createAdapter(List<Driver> data) {
        CooperativeDriverListAdapter adapter = new CooperativeDriverListAdapter(data);
        // The whole Driver of the clicked row goes along as the extra "driver". putExtra accepts
        // it only because Driver is Serializable or Parcelable.
        adapter.setSubClickListener(new CooperativeDriverListAdapter.SubClickListener() {
            @Override
            public void OntopicClickListener(View view, Driver item) {
                Intent intent = new Intent(CooperativeDriverListActivity.this, ShipperForDriverActivity.class);
                intent.putExtra("driver", item);
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected Type pageType() {
        // The anonymous TypeToken subclass keeps List<Driver> past erasure, so Gson can build
        // Driver objects from each page.
        return new TypeToken<List<Driver>>() {
        }.getType();
    }
}
