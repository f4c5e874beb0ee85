/*
 * Base screen with a shared title bar. onCreate installs base_title_activity and finds the title,
 * subtitle and content views. The overridden setContentView then puts the screen's own layout
 * inside the content area at full size and runs the three set-up hooks. Subclasses must call
 * setContentView after super.onCreate, because contentLayout is found there; each further call
 * replaces the layout and runs the hooks again. Clicks sent to onClick reach onWidgetClick.
 */
package com.fennonix.dst.city.driver.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonix.dog.borunlibrary.permission.BasePermisitionActivity;
import com.fennonix.dst.city.driver.app.R;

/**
 * A screen with the title bar (back, title, right-hand text) above its layout. setContentView puts the layout
 * under the bar and then calls initData(extras), initView(layout) and doBusiness(this), in that order.
 */
public abstract class BaseTitleAcitvity extends BasePermisitionActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super bypasses the override below, so installing the frame does not start the
        // hooks.
        super.setContentView(R.layout.base_title_activity);
        titleView = findViewById(R.id.base_title);
        subtitleView = findViewById(R.id.base_subtitle);
        contentLayout = findViewById(R.id.base_content);
    }

    public abstract void initData(Bundle bundle);

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    public abstract void onWidgetClick(View view);

    @Override
    public void onClick(View view) {
        onWidgetClick(view);
    }

    public void setBackBtn() {
        View back = findViewById(R.id.base_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setsubtTitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setsubtTitle(String subtitle, View.OnClickListener listener) {
        subtitleView.setText(subtitle);
        subtitleView.setOnClickListener(listener);
    }

    @Override
    public void setContentView(int layoutResID) {
        // attachToRoot is false: contentLayout only supplies layout params, and
        // setContentView(View) adds the returned view.
        setContentView(getLayoutInflater().inflate(layoutResID, contentLayout, false));
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initData(getIntent().getExtras());
        initView(view);
        doBusiness(this);
    }
}
