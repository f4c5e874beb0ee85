/*
 * Shows a shipment's stops in a popup list, one row per Shipping. Position 0 gets a sender icon
 * and later positions get receiver icons, plus address and contact text. Every row is inflated
 * from one layout and bound by index from the list passed at construction, which the adapter keeps
 * by reference.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Shipping;

import java.util.List;

public class PopGrabAddressAdapter extends RecyclerView.Adapter<PopGrabAddressAdapter.TraceViewHolder> {
    private Context mContext;
    private List<Shipping> mList;
    private LayoutInflater inflater;

    private static final int TYPE_CURR = 0;
    private static final int TYPE_NORMAL = 1;

    public PopGrabAddressAdapter(Context context, List<Shipping> list) {
        this.mContext = context;
        this.mList = list;
        // The inflater is fetched from the context once and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        return new TraceViewHolder(inflater.inflate(R.layout.pop_getgrab_endaddress_pop, parent, false));

    }

    @Override
    public void onBindViewHolder(TraceViewHolder holder, int position) {
        Shipping shipping=mList.get(position);
        // Position 0 always gets the sender icon. In lists of three or more, positions 1 to 5 get
        // numbered receiver icons, and later positions set no image, so a reused row keeps its
        // earlier one. Shorter lists use a single receiver icon.
        if(position==0){
            holder.image_send_or_receive.setImageResource(R.mipmap.fahuoren);
        }else{
            if(mList.size()>=3){
                if(position==1){
                    holder.image_send_or_receive.setImageResource(R.mipmap.icon_detail_shou1);
                }else if(position==2){
                    holder.image_send_or_receive.setImageResource(R.mipmap.icon_detail_shou2);
                }else if(position==3){
                    holder.image_send_or_receive.setImageResource(R.mipmap.icon_detail_shou3);
                }else if(position==4){
                    holder.image_send_or_receive.setImageResource(R.mipmap.icon_detail_shou4);
                }else  if(position==5){
                    holder.image_send_or_receive.setImageResource(R.mipmap.icon_detail_shou5);
                }
            }else{
                holder.image_send_or_receive.setImageResource(R.mipmap.shouhuoren);
            }
        }
        holder.start_add.setText(shipping.getShipping_add());
        // The address and getMen() are joined with two spaces.
        holder.acceptTimeTv.setText(shipping.getShipping_address()+"  "+shipping.getMen());
        // With an empty name only the phone is shown. The empty-string prefix makes a null phone
        // read "null".
        if(shipping.getShipping_name().length()>0){
            holder.acceptStationTv.setText(shipping.getShipping_name()+"  "+shipping.getShipping_phone());
        }else{
            holder.acceptStationTv.setText(""+shipping.getShipping_phone());
        }
    }



    /**
     * Holds the row views, looked up once when the holder is created.
     */
    public class TraceViewHolder extends RecyclerView.ViewHolder {
        private TextView acceptTimeTv;
        private TextView acceptStationTv;
        private TextView start_add;

        private ImageView image_send_or_receive;
        public TraceViewHolder(View view) {
            super(view);
            acceptTimeTv = (TextView) view.findViewById(R.id.tv_shouhuo_address);
            acceptStationTv = (TextView) view.findViewById(R.id.tv_shouhuo_phone);
            start_add = (TextView) view.findViewById(R.id.start_add);
            image_send_or_receive = (ImageView) view.findViewById(R.id.image_send_or_receive);
        }
    }
}
