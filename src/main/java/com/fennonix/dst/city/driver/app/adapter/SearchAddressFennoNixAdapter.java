/*
 * Renders PoiInfo search results with the same row layout and view-holder recycling as the plain
 * search adapter, but reads each element as the PoiFennoNix subtype. The list is typed as PoiInfo,
 * so the compiler cannot enforce that subtype. The list is stored by reference and read on every
 * getCount and getView call, and addData refreshes the rows through notifyDataSetChanged.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.PoiFennoNix;

import java.util.List;

/**
 * Same row layout as SearchAddressAdapter, but every element must be a PoiFennoNix.
 */
public class SearchAddressFennoNixAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, kept without copying. Its size drives getCount, so it must not be null.
     */
    private List<? extends PoiInfo> routeLines;

    public SearchAddressFennoNixAdapter(Context context, List<? extends PoiInfo> routeLines) {
        this.routeLines = routeLines;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the PoiFennoNix element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeViewHolder nodeViewHolder;
        // A new row inflates the layout with no parent and caches its children in the tag. A
        // recycled row reads the cached holder instead of repeating the lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_serarch_address_item, null);
            nodeViewHolder = new NodeViewHolder();
            nodeViewHolder.name = convertView.findViewById(R.id.transitName);
            nodeViewHolder.lightNum = convertView.findViewById(R.id.lightNum);
            nodeViewHolder.dis = convertView.findViewById(R.id.dis);
            nodeViewHolder.iv_curr = convertView.findViewById(R.id.iv_curr);
            // Set only when the row is created; reused rows keep the distance view hidden.
            nodeViewHolder.dis.setVisibility(View.GONE);
            convertView.setTag(nodeViewHolder);
        } else {
            nodeViewHolder = (NodeViewHolder) convertView.getTag();
        }
        // Any element that is not a PoiFennoNix throws ClassCastException here.
        PoiFennoNix route = (PoiFennoNix) routeLines.get(position);
        // Name and address each get a leading space, so an address "Main St" is shown as " Main
        // St".
        nodeViewHolder.name.setText(" " + route.name);
        nodeViewHolder.lightNum.setText(" " + route.address);
        if (route.getShow() == 1) {
            nodeViewHolder.iv_curr.setVisibility(View.GONE);
        } else {
            nodeViewHolder.iv_curr.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class NodeViewHolder {
        private TextView name;
        private TextView lightNum;
        private TextView dis;
        private ImageView iv_curr;

    }

    public void addData(int position) {
        // A position outside the list throws IndexOutOfBoundsException before the refresh.
        PoiInfo info = routeLines.get(position);
        notifyDataSetChanged();
    }
}
