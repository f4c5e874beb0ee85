/*
 * Keeps its target and attaches itself to it only on the first show(), so position and margins can
 * be set beforehand through the inherited FrameLayout params.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A text badge for one target view, placed by position (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 centre) on show(). */
public class BadgeViewPageText extends BadgeView {
    private static final int[] GRAVITY = {Gravity.START | Gravity.TOP, Gravity.END | Gravity.TOP,
            Gravity.START | Gravity.BOTTOM, Gravity.END | Gravity.BOTTOM, Gravity.CENTER};
    private final View target;

    public BadgeViewPageText(Context context, View target) {
        super(context);
        this.target = target;
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // position must lie from 1 to 5; e.g. 4 reads GRAVITY[3], which is END | BOTTOM.
        lp.gravity = GRAVITY[position - 1];
        setLayoutParams(lp);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        // The same margin goes on both sides of each axis.
        setBadgeMargin(horizontal, vertical, horizontal, vertical);
    }

    public void show() {
        if (getParent() == null) {
            setTargetView(target);
        }
        setVisibility(VISIBLE);
    }
}
