/*
 * Fills rows of a withdrawal history list built on BaseQuickAdapter. The library inflates the
 * withdrawal item layout and calls convert once per WithdrawList, which sets a status label, the
 * amount and the formatted creation time. A click callback can also be stored through
 * setSubClickListener.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.view.View;

import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.WithdrawList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WithdrawalsDetailsListAdapter extends BaseQuickAdapter<WithdrawList, BaseViewHolder> {
    private SubClickListener subClickListener;

    public WithdrawalsDetailsListAdapter(List<WithdrawList> data) {
        super(R.layout.adapter_withdrawals_details_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawList item) {
        // Status "0" shows the in-progress label and any other value shows the arrived label. A
        // null status throws NullPointerException at equals.
        if (item.getStatus()=="0" || item.getStatus().equals("0")){
            helper.setText(R.id.type,"提现中");
        }else {
            helper.setText(R.id.type,"已到账");
        }
        // The label and the amount get the same grey colour whatever the status.
        helper.setTextColor(R.id.type,   mContext.getResources().getColor(R.color.grey_text_color_535));
        helper.setTextColor(R.id.money,  mContext.getResources().getColor(R.color.grey_text_color_535));

        // Appending an empty string turns the amount into a String, whatever its numeric type.
        helper.setText(R.id.money,item.getAmount()+"");
        helper.setText(R.id.create_time, TimeUtilsFennonix.stampToDate(item.getCreate_time()));
    }

    public void setSubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    /**
     * Callback taking the clicked view and that row's WithdrawList. setSubClickListener stores one
     * in the adapter's field.
     */
    public interface SubClickListener {
        void OntopicClickListener(View view, WithdrawList item);
    }
}
