/*
 * Hosts the ratings list as a CommentListFragment in fl_comment and shows its summary above it.
 * Each tab change swaps in a new fragment for that tab's type. The fragment reports the counts and
 * the average star back through setViewValue, which needs the views found in initView.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.fragment.comment.CommentListFragment;

/**
 * 我的评价: the rating summary above the ratings list; the tabs pick the list's type
 * (0 all, 1 good, 2 medium, 3 short), sent as "type" to /api/my/comment by CommentListFragment.
 */
public class UserCommentActivity extends BaseTitleAcitvity {
    private TextView tv_star;
    private RatingBar rb_star;
    private RadioButton rb_all, rb_good, rb_medium, rb_short;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("我的评价");
        setContentView(R.layout.activity_user_comment);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        tv_star = (TextView) findViewById(R.id.tv_star);
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_good = (RadioButton) findViewById(R.id.rb_good);
        rb_medium = (RadioButton) findViewById(R.id.rb_medium);
        rb_short = (RadioButton) findViewById(R.id.rb_short);
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab's position in the group is the list type.
                int type = group.indexOfChild(group.findViewById(checkedId));
                // For 中评, the third child, the type is 2; this holds only while the group's
                // children are the four buttons in this order. A new fragment replaces the old one
                // on every tab change rather than being reused.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_comment, new CommentListFragment(type)).commit();
            }
        });
        // Checking 全部 goes through the listener above, which is what puts the first, type 0 list
        // in place when no tab was checked yet.
        radiogroup.check(R.id.rb_all);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    /** Called by CommentListFragment with each answer's counts and average star. */
    public void setViewValue(String allCount, String good, String medium, String shortCount, float star) {
        // Counts arrive as text and go into the labels, so a good count of "12" gives "好评(12)". A
        // star of 4.5 shows as "4.5" and also sets the rating bar.
        rb_all.setText("全部(" + allCount + ")");
        rb_good.setText("好评(" + good + ")");
        rb_medium.setText("中评(" + medium + ")");
        rb_short.setText("差评(" + shortCount + ")");
        tv_star.setText(String.valueOf(star));
        rb_star.setRating(star);
    }

    @Override
    public void onWidgetClick(View view) {
    }
}
