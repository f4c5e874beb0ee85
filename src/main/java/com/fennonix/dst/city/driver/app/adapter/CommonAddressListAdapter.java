/*
 * Shows saved shipping addresses, one row per Shipping, with name, phone and address text. Each
 * row has a checkbox that is ticked when is_default equals 1. Clicks on the checkbox, the edit
 * view and the delete view all go to the one SubClickListener given to setSubClickListener. That
 * listener receives the clicked View and the row's Shipping, so it has to tell the three actions
 * apart from the View it gets.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 常用地址管理
 */


public class CommonAddressListAdapter extends BaseQuickAdapter<Shipping, BaseViewHolder> {

    public CommonAddressListAdapter(List<Shipping> pictureUrlList) {
        super(R.layout.layout_animation, pictureUrlList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Shipping item) {

        helper.setText(R.id.tweetName, item.getShipping_name());
        helper.setText(R.id.tweetDate, item.getShipping_phone());
        helper.setText(R.id.tweetText, item.getShipping_add());
        // The state is set in both branches because recycled rows would otherwise keep the
        // previous item's tick. Any is_default value other than 1 shows unchecked.
        if (item.getIs_default()==1){
            helper.setChecked(R.id.checkbox1, true);
        }else {
            helper.setChecked(R.id.checkbox1, false);
        }
        helper.setOnCheckedChangeListener(R.id.checkbox1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // A CompoundButton toggles itself before its click listener runs. The tick seen after a
        // click can therefore differ from is_default until the list is bound again.
        helper.setOnClickListener(R.id.checkbox1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler does nothing until setSubClickListener has been called with a
                // non-null listener.
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(v, item);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_editer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(v, item);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(v, item);
                }
            }
        });
    }

    /**
     * One field serves every row. The handlers read it at click time, so setting or replacing it
     * also affects rows that were bound earlier.
     */
    private SubClickListener subClickListener;


    public void setSubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    public interface SubClickListener {
        void OntopicClickListener(View view, Shipping item);
    }


}
