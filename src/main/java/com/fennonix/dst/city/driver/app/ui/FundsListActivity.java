/*
 * Shows the driver's income records through the paged base list. This class supplies only the
 * title, the endpoint, the row adapter and the Gson element type.
 */
package com.fennonix.dst.city.driver.app.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dst.city.driver.app.adapter.FundsListAdapter;
import com.fennonix.dst.city.driver.app.base.BasePageListActivity;
import com.fennonix.dst.city.driver.app.bean.Funds;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 收入明细: the driver's income records, paged from /api/money/fundsList.
 */
public class FundsListActivity extends BasePageListActivity<Funds> {

    public FundsListActivity() {
        super("收入明细", "https://city.example/api/money/fundsList");
    }

    @Override
    protected BaseQuickAdapter<Funds, BaseViewHolder> createAdapter(List<Funds> data) {
        return new FundsListAdapter(data);
    }

    @Override
    protected Type pageType() {
        // The anonymous TypeToken subclass keeps List<Funds> past erasure, so Gson can build Funds
        // rows from each page.
        return new TypeToken<List<Funds>>() {
        }.getType();
    }
}
