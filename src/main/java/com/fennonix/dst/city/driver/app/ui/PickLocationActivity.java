/*
 * Lets the user choose a place from one of two sources: the current position, reported by the
 * Baidu location client started in doBusiness, or a text search run through Android's Geocoder.
 * Both sources produce PoiFennoNix values. The location listener keeps the latest one in
 * myPosition, while search fills the shared data list behind the ListView. Choosing either value
 * turns it into a Shipping and returns it with setResult before finishing.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.SearchAddressFennoNixAdapter;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.PoiFennoNix;
import com.fennonix.dst.city.driver.app.bean.Shipping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place: my position or a searched address. Returns "return" (the address text) and
 * "shipping" (a Shipping with shipping_add, shipping_address, end_lat, end_lng).
 */
public class PickLocationActivity extends BaseTitleAcitvity {
    private EditText et_search;
    private TextView tv_my_position;
    private SearchAddressFennoNixAdapter adapter;
    /**
     * Shared by the adapter and the item click, which indexes it by position. It is changed only
     * on the UI thread, followed by notifyDataSetChanged.
     */
    private List<PoiFennoNix> data = new ArrayList<>();
    /**
     * Null until the first location fix, so tapping 我的位置 before then does nothing.
     */
    private PoiFennoNix myPosition;
    private LocationClient mLocClient;
    /** The located city, put before the searched text. */
    private String city = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("选择地址");
        setContentView(R.layout.activity_pick_location);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_my_position = (TextView) findViewById(R.id.tv_my_position);
        tv_my_position.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the keyboard's search key consumes the event; other actions
                // fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        ListView lv_address = (ListView) findViewById(R.id.lv_address);
        adapter = new SearchAddressFennoNixAdapter(this, data);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into data because the adapter was built on the same
                // list.
                choose(data.get(position));
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu's latitude-longitude coordinates. setIsNeedAddress makes the fix
        // carry the city and address text used below.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix without a city keeps the previous one, so search keeps using the last
                // known city, or "" before any fix.
                if (location.getCity() != null) {
                    city = location.getCity();
                }
                myPosition = new PoiFennoNix();
                // Without address text, the name falls back to the coordinates, so 31.23 and
                // 121.47 give "31.23,121.47". The address is left empty, so the returned text is
                // the name alone.
                myPosition.name = location.getAddrStr() != null ? location.getAddrStr() : location.getLatitude() + "," + location.getLongitude();
                myPosition.address = "";
                myPosition.location = new LatLng(location.getLatitude(), location.getLongitude());
                tv_my_position.setText("我的位置：" + myPosition.name);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        // The client is stopped in onDestroy. Each fix it delivers refreshes myPosition and the
        // label.
        mLocClient.start();
    }

    /** Looks the text up with Android's geocoder off the main thread; the answers fill the list. */
    private void search() {
        final String key = et_search.getText().toString().trim();
        if (key.length() == 0) {
            ToastUtils.showShort("请输入要搜索的地址");
            return;
        }
        // Geocoder lookups block on the network, so they run on a new thread, and the results
        // reach data only through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                try {
                    // Asks for up to 10 matches for the city and the text joined together, so
                    // "上海市" and "人民广场" give "上海市人民广场". An IOException leaves found null, which
                    // ends as an empty list and the not-found toast.
                    found = new Geocoder(PickLocationActivity.this).getFromLocationName(city + key, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final List<PoiFennoNix> pois = new ArrayList<>();
                if (found != null) {
                    for (Address a : found) {
                        PoiFennoNix poi = new PoiFennoNix();
                        // A match without a feature name is named by the search text, and one
                        // without an address line gets "" as its address.
                        poi.name = a.getFeatureName() != null ? a.getFeatureName() : key;
                        poi.address = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
                        poi.location = new LatLng(a.getLatitude(), a.getLongitude());
                        pois.add(poi);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        data.addAll(pois);
                        adapter.notifyDataSetChanged();
                        if (pois.isEmpty()) {
                            ToastUtils.showShort("未找到相关地址");
                        }
                    }
                });
            }
        }).start();
    }

    private void choose(PoiFennoNix poi) {
        Shipping shipping = new Shipping();
        shipping.setShipping_add(poi.name);
        shipping.setShipping_address(poi.address);
        shipping.setEnd_lat("" + poi.location.latitude);
        shipping.setEnd_lng("" + poi.location.longitude);
        Intent intent = new Intent();
        // The display text is the name and address run together, the same way
        // DeliveryAddressActivity shows a saved address.
        intent.putExtra("return", poi.name + poi.address);
        intent.putExtra("shipping", shipping);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                search();
                break;
            case R.id.tv_my_position:
                if (myPosition != null) {
                    choose(myPosition);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mLocClient is created in doBusiness, so stopping it here relies on doBusiness having
        // run.
        mLocClient.stop();
        super.onDestroy();
    }
}
