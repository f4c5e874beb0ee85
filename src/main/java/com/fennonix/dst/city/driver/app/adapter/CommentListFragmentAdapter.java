package com.fennonix.dst.city.driver.app.adapter;

import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Comment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentListFragmentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentListFragmentAdapter(List<Comment> pictureUrlList) {
        super(R.layout.adapter_comment_list_item, pictureUrlList);
    }

    /**
     * Binds one comment. create_time goes through TimeUtilsFennonix for the date and time text.
     * Prefixing "" shows a null label or content as the text "null".
     */
    @Override
    protected void convert(BaseViewHolder helper, Comment item) {


        helper.setText(R.id.create_time, TimeUtilsFennonix.stampToDateAndTime(item.getCreate_time()));
        helper.setText(R.id.label, "" + item.getLabel());

        helper.setText(R.id.content, "" + item.getContent());
        helper.setRating(R.id.rb_normal, item.getStar());
    }


}
