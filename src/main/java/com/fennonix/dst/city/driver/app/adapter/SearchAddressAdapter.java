/*
 * Binds Baidu map PoiInfo search results to list rows, each showing the point's name and address.
 * The constructor keeps the caller's list, and getCount and getView read it on every call. Changes
 * to that list show up only after notifyDataSetChanged, which addData also calls. Row views are
 * recycled through a view holder kept in each row's tag.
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

import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is stored without copying and must not be null. Its size and contents are
     * read live, so it has to match what the list view was last told between notifications.
     */
    private List<? extends PoiInfo> routeLines;

    public SearchAddressAdapter(Context context, List<? extends PoiInfo> routeLines) {
        this.routeLines = routeLines;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the PoiInfo. The point itself is read from
        // the list the caller supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeViewHolder nodeViewHolder;
        // A new row looks up its child views once and caches them in its tag. A recycled row takes
        // them back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            // With a null parent, the row XML root's layout params are not resolved against the
            // list.
            convertView = layoutInflater.inflate(R.layout.adapter_serarch_address_item, null);
            nodeViewHolder = new NodeViewHolder();
            nodeViewHolder.name = convertView.findViewById(R.id.transitName);
            nodeViewHolder.lightNum = convertView.findViewById(R.id.lightNum);
            nodeViewHolder.dis = convertView.findViewById(R.id.dis);
            nodeViewHolder.iv_curr = convertView.findViewById(R.id.iv_curr);
            // The distance view is hidden only when the row is created. Nothing shows it again, so
            // recycled rows keep it hidden.
            nodeViewHolder.dis.setVisibility(View.GONE);
            convertView.setTag(nodeViewHolder);
        } else {
            nodeViewHolder = (NodeViewHolder) convertView.getTag();
        }

        if (position == 0) {
            nodeViewHolder.iv_curr.setVisibility(View.VISIBLE);
        } else {
            nodeViewHolder.iv_curr.setVisibility(View.GONE);
        }

        nodeViewHolder.iv_curr.setVisibility(View.GONE);
        PoiInfo route = routeLines.get(position);
        // Both texts get a leading space, e.g. a name "Station" is shown as " Station".
        nodeViewHolder.name.setText(" " + route.name);
        nodeViewHolder.lightNum.setText(" " + route.address);


        return convertView;
    }

    private class NodeViewHolder {
        private TextView name;
        private TextView lightNum;
        private TextView dis;
        private ImageView iv_curr;

    }

    public void addData(int position) {
        // get throws IndexOutOfBoundsException for a position outside the list, before any redraw
        // happens.
        PoiInfo info = routeLines.get(position);
        notifyDataSetChanged();
    }
}
