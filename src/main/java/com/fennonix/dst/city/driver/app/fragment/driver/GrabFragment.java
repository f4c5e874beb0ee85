/*
 * Hosts a ViewPager holding two PublicOrderFragment pages, built with types 1 and 2, and keeps the
 * pager and a RadioGroup on the same tab. Only the first page is kept in mPublicOrderFragment, so
 * setNewData, onResume and getData reload page 1 of that tab alone. Red-dot counts reach the two
 * buttons through remind and remindDating, and setViewRed feeds them from a JSON array. Each
 * method keeps one lazily created BadgeView and moves it onto its target view on every call.
 */
package com.fennonix.dst.city.driver.app.fragment.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dog.borunlibrary.view.BadgeView;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.MyFragmentPagerAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GrabFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;//定义viewpager
    private RadioGroup radioGroup;
    private RadioButton rbOrder, rbEvaluation, rbMerchant;
    private ArrayList<Fragment> alFragment;
    Button btn_quxiao, btn_merchant;
    BadgeView mBadgeViewQuxiao, mBadgeView;
    PublicOrderFragment mPublicOrderFragment;

    @Override
    public int bindLayout() {
        LogUtils.e("bindLayout");
        return R.layout.fragment_my_way_bill;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        LogUtils.e("initview");
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        rbOrder = (RadioButton) v.findViewById(R.id.rb_order);
        rbEvaluation = (RadioButton) v.findViewById(R.id.rb_evaluation);

        btn_quxiao = (Button) v.findViewById(R.id.btn_quxiao);
        btn_merchant = (Button) v.findViewById(R.id.btn_evaluation);

        rbOrder.setText("派单大厅");
        rbEvaluation.setText("指定我的");
        rbMerchant = (RadioButton) v.findViewById(R.id.rb_merchant);
        rbMerchant.setVisibility(View.GONE);
        RadioButton rb_quxiao = (RadioButton) v.findViewById(R.id.rb_quxiao);
        rb_quxiao.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(this);
        initViewPager();//初始化viewpager


    }

    /**
     * Returns true when the first tab, the dispatch hall, is the selected radio.
     */
    public boolean isCheck() {
        return rbOrder.isChecked();
    }

    public void remind(int count) {
        remind(btn_quxiao, count);
    }

    /**
     * 设置提示红点
     *
     * @param count 提示多少
     */
    public void remindDating(int count, boolean isShowFlag) {
        // This reads the isShow field, which setNewData sets, so the merchant badge shows count
        // only after setNewData(true) and is reset to 0 otherwise.
        if (isShow) {
            remindDating(btn_merchant, count);
        } else {
            remindDating(btn_merchant, 0);
        }


    }

    /**
     * Expects a JSON array of integers. Element 0 drives the merchant badge and element 1 the
     * quxiao badge, and any further elements are ignored. For example, "[3,0]" gives the merchant
     * badge 3 and the quxiao badge 0.
     */
    public void setViewRed(String res) {

        try {
            LogUtils.e(res);
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonArray array = parser.parse(res).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (i == 0) {
                    // Each element must print as a bare integer. Anything else throws, the catch
                    // below only prints it, and badges not yet reached keep their old counts.
                    int c = Integer.parseInt(array.get(i).toString());

                    // Counts of zero or below are sent as 0.
                    if (c > 0) {
                        remindDating(btn_merchant, c);
                    } else {
                        remindDating(btn_merchant, 0);

                    }
                } else if (i == 1) {
                    int c = Integer.parseInt(array.get(i).toString());
                    if (c > 0) {
                        remind(btn_quxiao, c);
                    } else {
                        remind(btn_quxiao, 0);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reuses one BadgeView created on first call. Each call updates its count and margins and
     * re-targets it at view, so this badge appears on whichever view was passed last.
     */
    public void remind(View view, int count) {
        LogUtils.e(view + "  " + count);
        if (mBadgeViewQuxiao == null) {
            mBadgeViewQuxiao = new BadgeView(getContext());

        }
        mBadgeViewQuxiao.setBadgeCount(count);
        mBadgeViewQuxiao.setBadgeMargin(0, 5, 40, 0);


        mBadgeViewQuxiao.setTargetView(view);

    }

    /**
     * Same lazy single-badge pattern as remind, kept in mBadgeView so the merchant badge is
     * separate from the quxiao one.
     */
    public void remindDating(View view, int count) {
        LogUtils.e(view);
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(getContext());

        }
        mBadgeView.setBadgeCount(count);
        mBadgeView.setBadgeMargin(0, 5, 40, 0);


        mBadgeView.setTargetView(view);

    }

    /**
     * Gate read by remindDating(int, boolean) and written only by setNewData.
     */
    boolean isShow = false;

    public void setNewData(boolean needRefash) {
        isShow = needRefash;
        // Null until initViewPager has run, so a call made before the view is built only stores
        // the flag.
        if (mPublicOrderFragment != null)
            mPublicOrderFragment.getHttpsHtml(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("   onResume     " + mPublicOrderFragment);
        // Reloads the first page each time the fragment resumes, once the view has been built.
        if (mPublicOrderFragment != null)
            mPublicOrderFragment.getHttpsHtml(1);
    }

    public void getData() {
        if (mPublicOrderFragment != null)
            mPublicOrderFragment.getHttpsHtml(1);
    }

    private void initViewPager() {
        alFragment = new ArrayList<Fragment>();

        // Kept as a field so the reload methods can reach the first tab; the type-2 page is not
        // kept anywhere.
        mPublicOrderFragment = new PublicOrderFragment(1);
        alFragment.add(mPublicOrderFragment);
        alFragment.add(new PublicOrderFragment(2));

        //给ViewPager设置适配器
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), alFragment));
        viewPager.setCurrentItem(0);//设置当前显示标签页为第一页
        // Keeps the radio buttons in step with swipes: page 0 checks rb_order and page 1 checks
        // rb_evaluation. onCheckedChanged works the other way round, and together they keep the
        // pager and the radios on the same index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//页面变化时的监听器

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_order);//当滑到第一个标签页时，将标签位置设为第一个

                        break;

                    case 1:
                        radioGroup.check(R.id.rb_evaluation);//当滑到第二个标签页时，将标签位置设为第二个
                        break;
                }

            }

        });
    }

    @Override
    public void doBusiness(Context context) {
        LogUtils.e("doBusiness");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_order:
                radioGroup.check(R.id.rb_order);
                // false jumps straight to the page without the smooth scroll.
                viewPager.setCurrentItem(0, false);// 根据选择的标签位置，设置对应的ViewPage跟着改变
                break;

            case R.id.rb_evaluation:
                radioGroup.check(R.id.rb_evaluation);
                viewPager.setCurrentItem(1, false);
                break;

        }
    }

    @Override
    public void onWidgetClick(View view) {


    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


}
