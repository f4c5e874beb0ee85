/*
 * Fragment that only inflates the payment-success layout. Its view setup, click handling, data and
 * business hooks are all empty, so it shows static content only.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;

/**
 * 取消订单的 fragment
 */
public class CancelOrderFragment extends BaseFragment {

    @Override
    public int bindLayout() {
        return R.layout.activity_payment_success;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
    }

    @Override
    public void onWidgetClick(View view) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

}
