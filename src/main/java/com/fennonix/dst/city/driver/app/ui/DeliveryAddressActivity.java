/*
 * Collects a receiver's place, name and phone, then either posts them as a saved address or hands
 * them back to the caller as a Shipping. The place arrives from PickLocationActivity through
 * onActivityResult into place, and confirm copies it together with the typed fields. The flags
 * read in initData, before initView runs, decide which path confirm takes and whether the remark
 * row shows.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Shipping;

import java.util.HashMap;
import java.util.Map;

/**
 * A receiver's address: place (through PickLocationActivity), name, phone, and a remark for the
 * main receiver. Returns "shipping" (and "remark") to its caller; opened with "isAdd" alone it
 * saves the address (the extra "shipping" is the one edited) and goes back to the address list.
 */
public class DeliveryAddressActivity extends BaseTitleAcitvity {
    /**
     * This request code lets onActivityResult pick out the place picker's answer.
     */
    private static final int REQUEST_PLACE = 1;
    /**
     * True hides the remark row. Without isReturn, it also makes confirm save to the server
     * instead of returning a result.
     */
    boolean isAdd;
    /**
     * Matters only together with isAdd: it sends the address back to the caller rather than saving
     * it.
     */
    boolean isReturn;
    /** The saved address being edited, null when adding. */
    Shipping mShipping;
    /** The picked place: shipping_add, shipping_address, end_lat, end_lng. */
    Shipping place;
    TextView tv_address;
    EditText et_name;
    EditText et_phone;
    EditText et_remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("收货地址");
        setContentView(R.layout.activity_delivery_address);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            isAdd = bundle.getBoolean("isAdd");
            isReturn = bundle.getBoolean("isReturn");
            // A null bundle leaves both flags false and mShipping null, which is the
            // return-with-remark mode for a new address.
            mShipping = (Shipping) bundle.getSerializable("shipping");
        }
    }

    @Override
    public void initView(View view) {
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_address.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Only the main receiver of an order carries the remark.
        if (isAdd) {
            findViewById(R.id.line_remark).setVisibility(View.GONE);
        }
        if (mShipping != null) {
            // Seeding place with the saved address lets confirm pass without picking again. The
            // text runs shipping_add and shipping_address together, so "Park" and "No. 1 Road"
            // show as "ParkNo. 1 Road".
            place = mShipping;
            tv_address.setText(mShipping.getShipping_add() + mShipping.getShipping_address());
            et_name.setText(mShipping.getShipping_name());
            et_phone.setText(mShipping.getShipping_phone());
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickLocationActivity sets a result only when a place is chosen. Backing out gives null
        // data, and the earlier place stays; resultCode is not checked.
        if (requestCode == REQUEST_PLACE && data != null) {
            place = (Shipping) data.getSerializableExtra("shipping");
            tv_address.setText(data.getStringExtra("return"));
        }
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                startActivityForResult(new Intent(this, PickLocationActivity.class), REQUEST_PLACE);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // The checks run in order: place, then name, then phone. The first failure shows its toast
        // and stops. The trimmed phone must match the library's exact mobile-number pattern.
        if (place == null) {
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        if (name.length() == 0) {
            ToastUtils.showShort("请输入收货人姓名");
            return;
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        // A fresh Shipping copies only the place's text and coordinates plus the typed name and
        // phone, so a returned address carries no id or default flag.
        Shipping shipping = new Shipping();
        shipping.setShipping_add(place.getShipping_add());
        shipping.setShipping_address(place.getShipping_address());
        shipping.setEnd_lat(place.getEnd_lat());
        shipping.setEnd_lng(place.getEnd_lng());
        shipping.setShipping_name(name);
        shipping.setShipping_phone(phone);
        // isAdd without isReturn saves. Every other mode returns the Shipping, and it adds the
        // untrimmed remark only when isAdd is false.
        if (isAdd && !isReturn) {
            saveAddress(shipping);
        } else {
            Intent intent = new Intent();
            intent.putExtra("shipping", shipping);
            if (!isAdd) {
                intent.putExtra("remark", et_remark.getText().toString());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveAddress(Shipping shipping) {
        Map<String, String> params = new HashMap<>();
        params.put("shipping_name", shipping.getShipping_name());
        params.put("shipping_phone", shipping.getShipping_phone());
        params.put("shipping_add", shipping.getShipping_add());
        params.put("shipping_address", shipping.getShipping_address());
        params.put("end_lng", shipping.getEnd_lng());
        params.put("end_lat", shipping.getEnd_lat());
        // Editing sends the saved record's id and keeps its is_default. A new address is sent with
        // is_default "0".
        if (mShipping != null) {
            params.put("id", "" + mShipping.getId());
            params.put("is_default", "" + mShipping.getIs_default());
        } else {
            params.put("is_default", "0");
        }
        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/index/saveAddress", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                // The list finished itself when it opened this screen.
                startActivity(new Intent(DeliveryAddressActivity.this, CommonAddressListActivity.class));
                // On success this screen closes after reopening the list. On an error the screen
                // stays, with its input kept for another try.
                finish();
            }

            @Override
            public void onResponseResultError(String msg, int id) {
                ToastUtils.showShort(msg);
            }
        }, true, MyApplication.token, params);
    }
}
