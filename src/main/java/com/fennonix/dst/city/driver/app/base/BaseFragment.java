package com.fennonix.dst.city.driver.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of a screen: inflates bindLayout(), then initData(arguments), initView and doBusiness, once;
 * a pager page whose view was dropped gets the same view back, so its set-up (e.g. EventBus) is not repeated.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View root;

    public abstract int bindLayout();

    public abstract void initView(Bundle savedInstanceState, View view);

    public abstract void initData(Bundle bundle);

    public abstract void doBusiness(Context mContext);

    public abstract void onWidgetClick(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(bindLayout(), container, false);
            initData(getArguments());
            initView(savedInstanceState, root);
            doBusiness(getActivity());
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        onWidgetClick(view);
    }
}
