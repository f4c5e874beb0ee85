/*
 * Shows a list of Trace entries as a vertical time line in item_trace rows. Each row shows the
 * entry's content and its create_time formatted by TimeUtilsFennonix. The row at position 0 gets
 * the first colour on its text and dot, and every other row gets the grey one. The connecting line
 * is hidden only under the last row. The list is held by reference, so changes to it need a notify
 * call to show.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Trace;

import java.util.List;

/**
 * 物流信息: the order log as a time line; the newest entry, first in the list, is highlighted.
 */
public class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.ViewHolder> {
    private Context mContext;
    private List<Trace> traceList;

    public TraceAdapter(Context context, List<Trace> traceList) {
        this.mContext = context;
        this.traceList = traceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Trace trace = traceList.get(position);
        holder.tvContent.setText(trace.getContent());
        holder.tvTime.setText(TimeUtilsFennonix.stampToDateAndTime(trace.getCreate_time()));
        // Example with three entries: position 0 is #41A300, positions 1 and 2 are #999999, and
        // only position 2 hides its line.
        int color = Color.parseColor(position == 0 ? "#41A300" : "#999999");
        holder.tvContent.setTextColor(color);
        holder.tvDot.setBackgroundColor(color);
        // INVISIBLE rather than GONE, so the last row keeps the space of its line.
        holder.tvLine.setVisibility(position == traceList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvTime;
        View tvDot, tvLine;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_trace_content);
            tvTime = itemView.findViewById(R.id.tv_trace_time);
            tvDot = itemView.findViewById(R.id.tv_trace_dot);
            tvLine = itemView.findViewById(R.id.tv_trace_line);
        }
    }
}
