/*
 * Switches fragments in one container from a RadioGroup. The constructor adds fragment 0 at once
 * and registers itself as the group's listener. On each check change, the checked button's child
 * index picks the fragment; showTab adds it if needed and shows it, hides every other added
 * fragment, all in one transaction. The optional extra listener is then told the same index.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Shows the fragment of the checked RadioButton (n-th child of the group = n-th fragment) in
 * the container, hiding the others. Fragment 0 shows at start.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private ArrayList<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, ArrayList<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // Only adds fragment 0 and checks no button, so a later check of button 0 reaches showTab
        // with a fragment that is already added.
        fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The index is the button's position among the group's children, so buttons must be direct
        // children in fragment order. A view that isn't found, or isn't a direct child, gives -1,
        // and showTab then hides every added fragment.
        int index = rgs.indexOfChild(rgs.findViewById(checkedId));
        showTab(index);
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
        }
    }

    private void showTab(int idx) {
        // State loss allowed: an EventBus post can check a tab while this activity is stopped.
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == idx) {
                // Each fragment is added the first time its tab is shown.
                if (!fragment.isAdded()) {
                    ft.add(fragmentContentId, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * A class, not an interface: overrides call super.OnRgsExtraCheckedChanged.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        }
    }
}
