/*
 * Shows the order item layout on its own and handles its cancel button: a tap opens
 * OrderDetaillActivity with no order extra and shows a short toast. Nothing is loaded from the
 * network.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConductOrderFragment extends BaseFragment {

    @Override
    public int bindLayout() {
        return R.layout.adapter_order_item;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // The fragment itself is the listener, and btn_canael is the only view given it, so
        // onWidgetClick handles only that id.
        view.findViewById(R.id.btn_canael).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_canael:
                startActivity(new Intent(getActivity(), OrderDetaillActivity.class));

                ToastUtils.showShort("qu xiao dingdan ");
                break;
        }
    }
}
