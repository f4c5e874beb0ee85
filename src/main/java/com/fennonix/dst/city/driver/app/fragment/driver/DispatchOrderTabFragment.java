/*
 * Builds a two-tab FragmentTabHost inside this fragment, with both tabs showing
 * PublicOrderFragment. initView keeps the root view, and findViewById then sets up the host on the
 * child fragment manager with realtabcontent as the container. Each tab is labelled from
 * mTextArray, and its fragment gets a Bundle whose "type" is the tab's index plus one.
 */
package com.fennonix.dst.city.driver.app.fragment.driver;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;

public class DispatchOrderTabFragment extends BaseFragment {

    private View rootView;
    private LayoutInflater mLayoutInflater;
    private FragmentTabHost mTabHost;


    /**
     * Parallel to mTextArray by index. The tab loop takes its count from this array, so mTextArray
     * needs at least as many entries.
     */
    private Class mFragmentArray[] = {PublicOrderFragment.class, PublicOrderFragment.class,};


    /**
     * 选卡文字数组
     */

    private String[] mTextArray = {"抢单大厅", "指定我的"};


    @Override
    public int bindLayout() {

        return R.layout.dispatch_order_fragment_tab;
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void doBusiness(Context context) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initView(Bundle savedInstanceState, View v) {
        rootView = v;

        findViewById();


    }

    private void findViewById() {
        // Stored before the loop because getTabItemView inflates each tab's indicator with it.
        mLayoutInflater = LayoutInflater.from(getContext());
        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        int count = mFragmentArray.length;

        // The label is also the tab tag, which FragmentTabHost uses to find each tab's fragment,
        // so the labels should differ.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            Bundle b = new Bundle();
            // Type is one-based, so index 0 gets type 1 and index 1 gets type 2.
            b.putInt("type", i + 1);
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, mFragmentArray[i], b);

        }


    }

    /**
     * 给Tab按钮设置文字
     */
    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
