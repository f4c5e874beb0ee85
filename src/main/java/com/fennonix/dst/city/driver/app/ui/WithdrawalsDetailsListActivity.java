/*
 * Shows the driver's withdrawal records through the paged base list. This class supplies only the
 * title, the endpoint, the row adapter and the Gson element type.
 */
package com.fennonix.dst.city.driver.app.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dst.city.driver.app.adapter.WithdrawalsDetailsListAdapter;
import com.fennonix.dst.city.driver.app.base.BasePageListActivity;
import com.fennonix.dst.city.driver.app.bean.WithdrawList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 提现记录: the driver's withdrawals, paged from /api/money/withdrawList.
 */
public class WithdrawalsDetailsListActivity extends BasePageListActivity<WithdrawList> {

    public WithdrawalsDetailsListActivity() {
        super("提现记录", "https://city.example/api/money/withdrawList");
    }

    @Override
    protected BaseQuickAdapter<WithdrawList, BaseViewHolder> createAdapter(List<WithdrawList> data) {
        return new WithdrawalsDetailsListAdapter(data);
    }

    @Override
    protected Type pageType() {
        // The anonymous TypeToken subclass keeps List<WithdrawList> past erasure, so Gson can
        // build each page's rows.
        return new TypeToken<List<WithdrawList>>() {
        }.getType();
    }
}
