/*
 * Binds each Msg to an item_mess_notic row: its title, its content, and its create_time formatted
 * by TimeUtilsFennonix.stampToDateAndTime.
 */
package com.fennonix.dst.city.driver.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Msg;

import java.util.List;

/**
 * 消息通知: one row per message.
 */
public class MessNoticListAdapter extends BaseQuickAdapter<Msg, BaseViewHolder> {

    public MessNoticListAdapter(List<Msg> data) {
        super(R.layout.item_mess_notic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Msg item) {
        // The "" + prefix turns a null title or content into the text "null".
        helper.setText(R.id.tv_msg_title, "" + item.getTitle());
        helper.setText(R.id.tv_msg_content, "" + item.getContent());
        helper.setText(R.id.tv_msg_time, TimeUtilsFennonix.stampToDateAndTime(item.getCreate_time()));
    }
}
