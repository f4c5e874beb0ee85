/*
 * A LinearLayoutManager with no behaviour of its own; its constructor passes context, orientation
 * and reverse flag straight to the parent.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SyLinearLayoutManager extends LinearLayoutManager {
    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
