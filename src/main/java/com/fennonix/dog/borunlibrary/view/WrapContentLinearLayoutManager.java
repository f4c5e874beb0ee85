/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException from the parent's
 * layout. It prints the stack trace and returns, leaving that pass unfinished instead of crashing.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Survives the RecyclerView "Inconsistency detected" crash when the data changes during a layout pass. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
