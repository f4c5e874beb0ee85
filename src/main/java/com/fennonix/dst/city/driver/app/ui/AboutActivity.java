/*
 * Shows an about screen with the app's version name, a phone number that opens the dialer when
 * tapped, and a tips label that switches its text on each tap and starts a two-second height
 * animation. initView registers the activity as click listener on three views, and onWidgetClick
 * picks the action by view id; the open and close helpers both build their animator through
 * createDropAnimator.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.zhy.http.okhttp.OkHttpUtils;

public class AboutActivity extends BaseTitleAcitvity {
    TextView tv_right_tips, tv_phone, label_version;
    /**
     * Pixel height that open() animates to; set once in onCreate.
     */
    int hidviewHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("关于");
        setContentView(R.layout.activity_about);
        // Converts 40 dp to pixels and rounds by adding 0.5 before the int cast; for example,
        // density 2.75 gives 110.5, which is stored as 110.
        hidviewHeight = (int) (40 * getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView(View view) {
        findViewById(R.id.img_face).setOnClickListener(this);
        tv_right_tips = findViewById(R.id.tv_right_tips);
        tv_right_tips.setOnClickListener(this);
        tv_phone = findViewById(R.id.tv_phone);
        label_version = findViewById(R.id.label_version);
        // The version name is read once, when the views are set up, and the label is not updated
        // later.
        label_version.setText("版本号：" + AppUtils.getAppVersionName());
        tv_phone.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void getHttpsHtml() {
        OkHttpUtils.get().url("https://kyfw.12306.cn/otn/").id(101).build().execute(new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                ToastUtils.showShort(id + "  i" + response);
            }

            @Override
            public void onResponseResultError(String errorMsg, int id) {
            }
        });
    }

    @Override
    public void onWidgetClick(View view) {

        switch (view.getId()) {
            case R.id.img_face:
                break;
            case R.id.tv_right_tips:
                // Text longer than two characters counts as shown. The label set in the else
                // branch has five characters, so taps alternate between clearing it and closing,
                // and setting it and opening; empty text always takes the open branch.
                if (tv_right_tips.getText().toString().length()>2) {
                    tv_right_tips.setText("");
                    close(tv_right_tips);
                }else{
                    tv_right_tips.setText("有新的消息");
                    open(tv_right_tips);
                }

                break;

            case R.id.tv_phone:
                // Dials whatever text the label currently shows, so that text must be a number the
                // dialer accepts.
                PhoneUtils.dial(tv_phone.getText().toString());
                break;

        }
    }

    /**
     * 关闭动画
     */
    private void close(View v) {
        // Animates from the view's current measured height down to zero, over two seconds.
        ValueAnimator animator = createDropAnimator(v, v.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.setDuration(2000);
        animator.start();

    }

    /**
     * 打开动画
     */
    private void open(View v) {
        // The view is made visible before the animation starts, so it is shown while its height
        // grows from zero.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, hidviewHeight);
        animator.setDuration(2000);
        animator.start();
    }



    /**
     * 创建动画
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Builds an int animator between the two pixel heights; each caller sets the duration and
        // starts it.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
            }
        });
        return animator;
    }

}
