/*
 * Order-list screen with three tabs: a radio group above a ViewPager whose three pages are
 * `CompleteOrderFragment`s created with 1, 3 and 4. Checking a radio button moves the pager, and
 * swiping the pager checks the matching button, so the two stay in step. `setViewRed` takes a JSON
 * array of counts and shows or clears a red marker on the tabs it maps to. `setIndexShow` lets a
 * caller pick a tab, but both methods touch views bound in `initView` and need it to have run
 * first.
 */
package com.fennonix.dst.city.driver.app.fragment.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fennonix.dog.borunlibrary.view.BadgeViewPageText;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.MyFragmentPagerAdapter;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.fragment.CompleteOrderFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyWayBillFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private ArrayList<Fragment> alFragment;

    Button btn_order;
    Button btn_evaluation;
    Button btn_merchant;
    Button btn_quxiao;

    BadgeViewPageText badge1;

    /**
     * The evaluation button and its matching Button are hidden in `initView`, and no page or
     * listener case uses them.
     */
    private RadioButton rbOrder, rbEvaluation, rbMerchant, rb_quxiao;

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
        rbEvaluation.setVisibility(View.GONE);
        rbMerchant = (RadioButton) v.findViewById(R.id.rb_merchant);
        rb_quxiao = (RadioButton) v.findViewById(R.id.rb_quxiao);
        btn_merchant = (Button) v.findViewById(R.id.btn_merchant);
        btn_evaluation = (Button) v.findViewById(R.id.btn_evaluation);
        btn_evaluation.setVisibility(View.GONE);
        btn_order = (Button) v.findViewById(R.id.btn_order);
        btn_quxiao = (Button) v.findViewById(R.id.btn_quxiao);

        radioGroup.setOnCheckedChangeListener(this);

        // Set up after the radio listener so that either control can drive the other from the
        // start.
        initViewPager();

    }


    /**
     * Only `position` 0, 2 and 3 choose a tab and `count` is only tested for zero, so the marker
     * is a plain red drawable with no number; any other position changes nothing.
     */
    private void remind(Button btn, int count, int position) {

        // Loaded again on every call; the bounds must be set before `setCompoundDrawables` can use
        // it.
        Drawable right = getResources().getDrawable(R.drawable.word_state_bg_red);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());//必须设置图片大小，否则不显示
        if (position == 0) {
            if (count == 0) {
                rbOrder.setCompoundDrawables(null, null, null, null);
                rbOrder.setCompoundDrawablePadding(-2);
                // Both branches set the same padding and drawable padding, so showing or clearing
                // the marker does not shift the text.
                rbOrder.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            } else {
                rbOrder.setCompoundDrawables(null, null, right, null);
                rbOrder.setCompoundDrawablePadding(-2);
                rbOrder.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            }
        } else if (position == 2) {
            if (count == 0) {
                rbMerchant.setCompoundDrawables(null, null, null, null);
                rbMerchant.setCompoundDrawablePadding(-2);
                rbMerchant.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            } else {
                rbMerchant.setCompoundDrawables(null, null, right, null);
                rbMerchant.setCompoundDrawablePadding(-2);
                rbMerchant.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            }
        } else if (position == 3) {

            if (count == 0) {
                rb_quxiao.setCompoundDrawables(null, null, null, null);
                rb_quxiao.setCompoundDrawablePadding(-2);
                rb_quxiao.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            } else {
                rb_quxiao.setCompoundDrawables(null, null, right, null);
                rb_quxiao.setCompoundDrawablePadding(-2);
                rb_quxiao.setPadding(30, 0, 30, SizeUtils.dp2px(10));
            }
        }

    }


    public void setViewRed(String status_counts) {
        try{
            LogUtils.e(status_counts);
            JsonParser parser = new JsonParser();  //创建JSON解析器
            // Expects a JSON array text; anything else throws and is caught below, leaving every
            // marker as it was.
            JsonArray array = parser.parse(status_counts).getAsJsonArray();  //创建jsonArray数组，从解析器中获取JSON

            // Array slots map to tabs as 0 to order, 2 to merchant and 3 to quxiao, while slot 1
            // and any slot past 3 are ignored. For example, "[2,5,0,1]" marks order, skips 5,
            // clears merchant and marks quxiao.
            for (int i = 0; i < array.size(); i++) {

                if (i == 0) {
                    // A quoted element such as "3" turns into text with quotes, so `parseInt`
                    // throws and the loop stops; the markers already set are kept.
                    int count = Integer.parseInt(array.get(i).toString());
                    if (count > 0) {
                        remind(btn_order, count, i);
                    } else {
                        remind(btn_order, 0, i);
                    }
                } else if (i == 2) {
                    int count = Integer.parseInt(array.get(i).toString());
                    if (count > 0) {
                        remind(btn_merchant, count, i);
                    } else {
                        remind(btn_merchant, 0, i);
                    }
                } else if (i == 3) {
                    int count = Integer.parseInt(array.get(i).toString());
                    if (count > 0) {
                        remind(btn_quxiao, count, i);
                    } else {
                        remind(btn_quxiao, 0, i);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setIndexShow(int index) {
        // Values 1 and 2 both select the order tab, 3 selects quxiao and 4 selects merchant; any
        // other value leaves the current tab.
        if (index == 1) {
            rbOrder.setChecked(true);
        } else if (index == 2) {
            rbOrder.setChecked(true);
        } else if (index == 3) {
            rb_quxiao.setChecked(true);
        } else if (index == 4) {
            rbMerchant.setChecked(true);
        }
    }

    private void initViewPager() {
        alFragment = new ArrayList<Fragment>();
        // The list order sets the page indices 0, 1 and 2 used by both listeners, and each page
        // gets a different constructor argument.
        alFragment.add(new CompleteOrderFragment(1));
        alFragment.add(new CompleteOrderFragment(3));
        alFragment.add(new CompleteOrderFragment(4));
        // The child fragment manager makes the pages belong to this fragment and not to the
        // activity.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), alFragment));
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 to 2 map to order, merchant and quxiao. Calling `check` raises
                // `onCheckedChanged`, which calls `setCurrentItem` on the page already shown, so
                // the two controls do not keep calling each other.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_order);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_merchant);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_quxiao);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness(Context mContext) {
        LogUtils.e("doBusiness");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // `false` switches pages without the slide animation; the radio IDs must map to the same
        // indices as `onPageSelected`.
        switch (checkedId) {
            case R.id.rb_order:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_merchant:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_quxiao:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onWidgetClick(View view) {

    }
}
