/*
 * Shows a fixed payment-success screen whose "完成" title action just closes it, with no data
 * loaded.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;

public class PaymentSuccessActivity extends BaseTitleAcitvity {


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle("运单费用");
        // The subtitle action is the only way out offered here, because no back button is set.
        setsubtTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setContentView(R.layout.activity_payment_success);
    }


    @Override
    public void initView(View view) {


    }


    @Override
    public void doBusiness(Context mContext) {


    }


    @Override
    public void onWidgetClick(View view) {
    }

}
