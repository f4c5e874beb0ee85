/*
 * Shows the activity_payment_success layout and nothing else. Every BaseFragment hook here is
 * empty, so the fragment keeps no state, loads no data and handles no clicks.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;

@SuppressLint("ValidFragment")
public class MissOrderFragment extends BaseFragment {


    @Override
    public int bindLayout() {
        return R.layout.activity_payment_success;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contextView) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onWidgetClick(View view) {
    }

    @Override
    public void doBusiness(Context mContext) {

    }


}
