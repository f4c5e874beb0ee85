/*
 * A small rounded TextView, white on red, that starts hidden and sits at the top-right of a
 * FrameLayout. setTargetView puts it in the same FrameLayout as the target, wrapping the target in
 * a new one when needed, and setBadgeCount shows or hides it. setBadgeMargin and subclasses rely
 * on the FrameLayout.LayoutParams set in the constructor.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/** A count badge drawn over the top-right corner of a target view. */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setPadding(SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4), 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(SizeUtils.dp2px(9));
        setBackground(bg);
    }

    /** Shows the count; 0 hides the badge. */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Only zero hides the badge; a negative count is shown as text.
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(SizeUtils.dp2px(left), SizeUtils.dp2px(top), SizeUtils.dp2px(right), SizeUtils.dp2px(bottom));
        setLayoutParams(lp);
    }

    /** Moves the badge onto target, wrapping target in a FrameLayout unless its parent is one. */
    public void setTargetView(View target) {
        // A view can have only one parent, so the badge leaves its old one before it is added
        // again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target with no parent gets no badge.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The wrapper FrameLayout takes the target's index and layout params, so the
            // surrounding layout keeps its shape, and the target fills the wrapper.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            parent.addView(box, index, lp);
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this);
        }
    }
}
