// Replaces BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener: a tap on a data row, position in the data.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null) return false;
                    RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
                    // Every type but 0 is skipped, so rows of other types in a multi-type adapter
                    // get no click, unlike BRVAH, which skips only header, footer, loading and
                    // empty rows.
                    if (vh.getItemViewType() != 0) return false;
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    onSimpleItemClick(adapter, child, vh.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
