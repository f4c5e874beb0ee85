/*
 * Binds each Order to one row of the grab-list layout: status label, button visibility, a line of
 * handling notes, addresses, car name, distance and price. The int type given at construction
 * picks between two status blocks, for 6 and for 5; any other value runs only the shared part that
 * follows them. The shared part sets the order-kind icon, builds the notes from Orderdetails and
 * fills the text fields, some through Html.fromHtml colour spans. Every clickable view reports to
 * the one SubClickListener with the row's Order, and clicks do nothing while that listener is
 * null.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Orderdetails;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Both constructors use adapter_order_grab_item. BaseQuickAdapter calls convert for each bound row
 * and reuses views, so a view a branch does not set keeps what an earlier row gave it.
 */
public class OrderListGrabAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * One callback for every clickable view in a row. It is null until setSubClickListener is
     * called, and until then clicks are dropped.
     */
    private SubClickListener subClickListener;
    /**
     * Chooses the status block in convert: 6 and 5 have their own blocks, while the default 1 from
     * the one-argument constructor, or any other value, runs only the shared part.
     */
    int type = 1;

    public OrderListGrabAdapter(List<Order> data) {
        super(R.layout.adapter_order_grab_item, data);
    }

    public OrderListGrabAdapter(List<Order> data, int type) {
        super(R.layout.adapter_order_grab_item, data);
        // Logs the chosen type at error level through LogUtils before storing it.
        LogUtils.e(type + "  --mType");
        this.type = type;
    }

    /**
     * May be called after rows are bound, because each handler reads this field when clicked, not
     * when bound.
     */
    public void setSubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    public interface SubClickListener {
        /**
         * Receives the clicked View and the row's Order. The View is the only thing that tells
         * cancel, look-driver and whole-row clicks apart.
         */
        void OntopicClickListener(View v, Order item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Order item) {

        ImageView imageView = (ImageView) helper.getView(R.id.iv_dingwei_user);
        TextView mTvOrderDetails = (TextView) helper.getView(R.id.tv_orderdetails);


        // Type 6 always hides btn_pay. With pay_status "1", the label follows order_status 0 to 6,
        // and only status 0 shows the look-driver button. A value outside 0 to 6 leaves the label
        // and button as the reused view had them.
        if (type == 6) {
            if (item.getPay_status().equals("1") || item.getPay_status() == "1") {
                helper.setVisible(R.id.btn_pay, false);
                if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {
                    helper.setText(R.id.tv_order_pay_staus, "未接单");
                    helper.setVisible(R.id.btn_look_driver, true);
                } else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                    helper.setText(R.id.tv_order_pay_staus, "已接单");
                    helper.setVisible(R.id.btn_look_driver, false);
                } else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                    helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                    helper.setVisible(R.id.btn_look_driver, false);
                } else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                    helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");
                    helper.setVisible(R.id.btn_look_driver, false);
                } else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                    helper.setText(R.id.tv_order_pay_staus, "已启运");
                    helper.setVisible(R.id.btn_look_driver, false);
                } else if (item.getOrder_status() == "5" || item.getOrder_status().equals("5")) {
                    helper.setText(R.id.tv_order_pay_staus, "已完成");
                    helper.setVisible(R.id.btn_look_driver, false);
                } else if (item.getOrder_status() == "6" || item.getOrder_status().equals("6")) {
                    helper.setText(R.id.tv_order_pay_staus, "已取消");
                    helper.setVisible(R.id.btn_look_driver, false);
                }
            } else {
                helper.setVisible(R.id.btn_pay, false);
                helper.setText(R.id.tv_order_pay_staus, "未接单");
                if (item.getPay() == 1) {
                    helper.setVisible(R.id.btn_look_driver, true);
                } else {
                    helper.setVisible(R.id.btn_look_driver, false);
                }
            }
            // The time goes through stampToDateAndTimeNoYear. The empty-string prefix makes the
            // result text for setText.
            helper.setText(R.id.tv_order_time, "" + TimeUtilsFennonix.stampToDateAndTimeNoYear(item.getTime()));
            helper.setVisible(R.id.tv_order_time, true);
            helper.setVisible(R.id.btn_lin, true);
            helper.setVisible(R.id.btn_canael, true);

            // Cancel and look-driver both report through the same listener, and each closure
            // captures this row's Order.
            helper.setOnClickListener(R.id.btn_canael, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {
                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });
            helper.setOnClickListener(R.id.btn_look_driver, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {
                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });
        } else if (type == 5) {
            if (item.getPay_status().equals("1") || item.getPay_status() == "1") {
                helper.setVisible(R.id.btn_pay, false);
                if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {
                    helper.setText(R.id.tv_order_pay_staus, "未接单");
                    helper.setVisible(R.id.btn_look_driver, true);
                } else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                    helper.setText(R.id.tv_order_pay_staus, "已接单");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    // Picks one of two texts: one when the stored uid equals driver_id (uid "42"
                    // and driver_id "42", say), the other for any other driver.
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }

                } else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                    helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }

                } else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                    helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }

                } else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                    helper.setText(R.id.tv_order_pay_staus, "已启运");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }

                } else if (item.getOrder_status() == "5" || item.getOrder_status().equals("5")) {
                    helper.setText(R.id.tv_order_pay_staus, "已完成");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }

                } else if (item.getOrder_status() == "6" || item.getOrder_status().equals("6")) {
                    helper.setText(R.id.tv_order_pay_staus, "已取消");
                    helper.setVisible(R.id.btn_look_driver, false);
                }
            } else {
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_look_driver, true);
                // 支付状态
                if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {
                    helper.setText(R.id.tv_order_pay_staus, "未接单");
                    helper.setVisible(R.id.btn_look_driver, true);
                } else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                    helper.setText(R.id.tv_order_pay_staus, "已接单");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }
                } else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                    helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }
                } else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                    helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }
                } else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                    helper.setText(R.id.tv_order_pay_staus, "已启运");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }
                } else if (item.getOrder_status() == "5" || item.getOrder_status().equals("5")) {
                    helper.setText(R.id.tv_order_pay_staus, "已完成");
                    helper.setVisible(R.id.btn_look_driver, false);
                    helper.setVisible(R.id.btn_pay, true);
                    if (PreferencesDB.getInstance().getUid().equals(item.getDriver_id()) || PreferencesDB.getInstance().getUid() == item.getDriver_id()) {
                        helper.setText(R.id.btn_pay, "您已接单");
                    } else {
                        helper.setText(R.id.btn_pay, "已接单");
                    }
                } else if (item.getOrder_status() == "6" || item.getOrder_status().equals("6")) {
                    helper.setText(R.id.tv_order_pay_staus, "已取消");
                    helper.setVisible(R.id.btn_look_driver, false);
                }
            }
            // Car name and format are written to car_type, but the view is hidden straight after.
            // For type 5, cancel is hidden while btn_lin stays visible.
            helper.setText(R.id.car_type, item.getCar_name() + " " + item.getFormat());
            helper.setVisible(R.id.car_type, false);
            helper.setVisible(R.id.btn_lin, true);
            helper.setVisible(R.id.btn_canael, false);

            // Logs is_now three ways at error level. The logged values do not change the row.
            LogUtils.e(item.getIs_now());
            LogUtils.e(item.getIs_now().equals("0"));
            LogUtils.e(item.getIs_now() == "0");
            // Type 5 prefixes the formatted time with a space, where type 6 uses an empty prefix.
            helper.setText(R.id.tv_order_time, " " + TimeUtilsFennonix.stampToDateAndTimeNoYear(item.getTime()));
            // Only look-driver gets a handler in type 5, since cancel is hidden.
            helper.setOnClickListener(R.id.btn_look_driver, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {
                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });

        }
        // Runs for every type: is_now "1" gets one icon and any other value gets the other.
        if (item.getIs_now() == "1" || item.getIs_now().equals("1")) {
            imageView.setImageResource(R.mipmap.jishidan);
        } else {
            imageView.setImageResource(R.mipmap.yuyuedan);
        }
        // The notes line is built only when Orderdetails is present and its toString() is longer
        // than five characters. Otherwise the view is set to GONE.
        Orderdetails orderdetails = item.getOrderdetails();
        if (orderdetails != null) {
            if (orderdetails.toString().length() > 5) {
                String handType = orderdetails.getHand_type();
                // addString collects the notes. Each per-hand_type setText below is replaced by
                // the final setText, so only the built string stays on screen.
                StringBuilder addString = new StringBuilder();
                // hand_type 1 to 3 append one handling note and 4 to 7 another. Any other value
                // appends a space.
                if (handType.equals("1") || handType == "1") {
                    addString.append("只装卸货，不上楼 ");
                    mTvOrderDetails.setText("只装卸货，不上楼 ");
                } else if (handType.equals("2") || handType == "2") {
                    addString.append("只装卸货，不上楼 ");
                    mTvOrderDetails.setText("只装卸货，不上楼/2人力");
                } else if (handType.equals("3") || handType == "3") {
                    addString.append("只装卸货，不上楼 ");
                    mTvOrderDetails.setText("只装卸货，不上楼/一口价");
                } else if (handType.equals("4") || handType == "4") {
                    addString.append("需装卸货并搬运上下楼 ");
                    mTvOrderDetails.setText("需装卸货并搬运上下楼/1人力");
                } else if (handType.equals("5") || handType == "5") {
                    addString.append("需装卸货并搬运上下楼 ");
                    mTvOrderDetails.setText("需装卸货并搬运上下楼/2人力");
                } else if (handType.equals("6") || handType == "6") {
                    addString.append("需装卸货并搬运上下楼 ");
                    mTvOrderDetails.setText("需装卸货并搬运上下楼/3人力");
                } else if (handType.equals("7") || handType == "7") {
                    addString.append("需装卸货并搬运上下楼 ");
                    mTvOrderDetails.setText("需装卸货并搬运上下楼/一口价");
                } else {
                    mTvOrderDetails.setText("无需装卸货和搬运");
                    addString.append(" ");
                }

                // return_amount, invoice_amount and compensation go through Double.parseDouble. A
                // non-numeric string throws NumberFormatException and a null throws
                // NullPointerException, either of which ends the bind.
                if (Double.parseDouble(orderdetails.getReturn_amount()) > 0) {
                    addString.append("需要返程 ");
                } else {
                    addString.append(" ");
                }
                if (Double.parseDouble(orderdetails.getInvoice_amount()) > 0) {
                    addString.append("需要回单 ");
                } else {
                    addString.append(" ");
                }
                // The follow-car note is appended when is_car equals "1".
                if (orderdetails.getIs_car().equals("1") || handType == "1") {
                    addString.append("需要跟车 ");
                } else {
                    addString.append(" ");
                }
                // Compensation is appended as its double value: "15" becomes 15.0, followed by the
                // currency unit. Zero or less appends only a space.
                double service = Double.parseDouble(orderdetails.getCompensation());
                if (service > 0) {
                    addString.append("额外补贴/小件搬运/超重补贴 " + service + "元");
                } else {
                    addString.append(" ");
                }

                // Each absent note adds a space in its place, so the text can hold spaces only and
                // still be shown.
                mTvOrderDetails.setText("" + addString.toString());
                mTvOrderDetails.setVisibility(View.VISIBLE);
            } else {
                mTvOrderDetails.setVisibility(View.GONE);
            }
        } else {
            mTvOrderDetails.setVisibility(View.GONE);
        }
        // Shared fields for every type: the order number after a fixed prefix, then the start and
        // end addresses.
        helper.setText(R.id.tv_order_id, "运单号：" + item.getOrder_sn());
        helper.setText(R.id.start_address, item.getStart_address());
        helper.setText(R.id.start_add, item.getStart_add());
        helper.setText(R.id.end_address, item.getEnd_address());
        // fu holds the pay-on-receipt note only when getPay() is 1; otherwise it is empty.
        String fu = "";
        if (item.getPay() == 1) {
            fu = " 收货时付款";
        } else {
            fu = "";
        }

        // Html.fromHtml renders fu in a red font span after the car name. With fu empty, the span
        // shows nothing.
        helper.setText(R.id.text_car_name, Html.fromHtml(item.getCar_name() + " <font color=\"#FF0000\">" + fu + "</font>"));
        // Say driver_mileage is 3, mileage is 12 and order_amount is 50: the text gives 3 km to
        // the driver and 12 km in total, with 50 in #FAAF19 before the currency unit.
        helper.setText(R.id.textViewfuwifei, Html.fromHtml("距您" + item.getDriver_mileage() + "公里，总里程" + item.getMileage() + "公里 <font color=\"#FAAF19\">" + item.getOrder_amount() + "</font>元"));
        helper.setText(R.id.end_add, item.getEnd_add());
        helper.setVisible(R.id.tv_more, true);
        // The whole row also forwards to the same listener, alongside the buttons.
        helper.setOnClickListener(R.id.parent_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(view, item);
                }
            }
        });
    }
}
