/*
 * Binds each Order to one row of a list through BaseQuickAdapter's convert callback. The adapter's
 * mode, fixed at construction, picks which status label, button captions and button visibility the
 * row gets. Every button, and the row itself, sends its view and the Order to one shared
 * SubClickListener, so the receiver tells the actions apart by view id. The fields used by every
 * mode come after the mode branches: order-type icon, order number, time, addresses, a tag line
 * from Orderdetails and a dial action on the sender's phone.
 */
package com.fennonix.dst.city.driver.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Orderdetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row layout is adapter_order_item; both constructors pass it to BaseQuickAdapter, which inflates
 * it and calls convert for each visible position.
 */
public class OrderListAdapter  extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * Single receiver for every click bound in convert; it stays null until setSubClickListener is
     * called, and each handler checks for null, so clicks before then do nothing.
     */
    private SubClickListener subClickListener;
    /**
     * Mode that picks a branch in convert; 1 through 6 have branches, and any other value skips
     * them, so only the shared fields below them get set.
     */
    int  type=1;

    /**
     * Takes effect on the next click without rebinding, because the handlers read the field when
     * clicked rather than capturing it.
     */
    public void setSubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    /**
     * One callback for all actions: the View argument is the clicked button or the parent_view
     * row, so the receiver branches on its id.
     */
    public interface SubClickListener {
        void OntopicClickListener(View view,Order order);
    }

    /**
     * Leaves type at its default of 1.
     */
    public OrderListAdapter(List<Order> data) {
        super(R.layout.adapter_order_item, data);
    }




































    /**
     * Logs the requested mode and stores it; the value is read on every convert call, so it
     * applies to all rows of this adapter.
     */
    public OrderListAdapter(List<Order> data,int ordertype) {
        super(R.layout.adapter_order_item, data);
        LogUtils.e(ordertype+"  --mType");
        type=ordertype;
    }

    /**
     * Rows are recycled, so each branch sets btn_lin, the buttons and tishi_tv explicitly to keep
     * a reused holder from carrying another order's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        // Tag line filled near the end from Orderdetails, or hidden when there are no details.
        final TextView textviewd=(TextView)  helper.getView(R.id.tv_orderdetails);
        // Chosen after the mode branches from is_now, in every mode.
        ImageView icon=(ImageView) helper.getView(R.id.iv_dingwei_user);

        // Mode 1 captions depend on order_status "0" to "4"; the three buttons are bound before
        // the status check, so they act even where the status hides them.
        if (type==1){

            helper.setVisible(R.id.btn_lin, true);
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
            helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {

                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });





            if (TimeUtilsFennonix.isShowCancle(item.getReceive_time())) {
                helper.setVisible(R.id.btn_canael, true);
            } else {

                helper.setVisible(R.id.btn_canael, true);
            }

            // order_status must be non-null: when the == test fails, equals runs on the value and
            // a null would throw.
            if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {

                helper.setText(R.id.tv_order_pay_staus, "未接单");
                helper.setText( R.id.btn_canael,"取消订单");
                helper.setText( R.id.btn_look_driver,"抵达发货地");
                helper.setVisible(R.id.tishi_tv, false);
            }else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                helper.setText(R.id.tv_order_pay_staus, "已接单");
                if (TimeUtilsFennonix.isShowCancle(item.getTime())) {
                    helper.setVisible(R.id.btn_canael, true);
                } else {

                    helper.setVisible(R.id.btn_canael, true);
                }
                helper.setText( R.id.btn_canael,"取消订单");
                // is_now "1" keeps the same caption as status "0"; any other value gives the
                // start-service caption.
                if (item.getIs_now() == "1" || item.getIs_now().equals("1")) {
                    helper.setText( R.id.btn_look_driver,"抵达发货地");
                }else{
                    helper.setText( R.id.btn_look_driver,"开始服务");
                }

                helper.setVisible(R.id.tishi_tv, false);
            }else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                if (TimeUtilsFennonix.isShowCancle(item.getReceive_time())) {
                    helper.setVisible(R.id.btn_canael, true);
                } else {

                    helper.setVisible(R.id.btn_canael, true);
                }
                helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                helper.setText(R.id.btn_canael,"取消订单");
                helper.setText( R.id.btn_look_driver,"抵达发货地");
                helper.setVisible(R.id.tishi_tv, false);
            }else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                helper.setText( R.id.tv_order_pay_staus,"已抵达发货地");
                helper.setText( R.id.btn_canael,"取消订单");
                // The caption is set and then the button is hidden, so from status 3 on the row
                // shows only btn_look_driver in btn_lin.
                helper.setVisible(R.id.btn_canael, false);
                helper.setText( R.id.btn_look_driver,"启运");
                helper.setVisible(R.id.tishi_tv, false);

            }else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                helper.setText( R.id.tv_order_pay_staus,"已启运");
                helper.setText( R.id.btn_canael,"取消订单");
                helper.setVisible(R.id.btn_canael, false);

                // tishi_tv is shown only for status "4" in this mode; every other status hides it.
                helper.setVisible(R.id.tishi_tv, true);
                helper.setText( R.id.btn_look_driver,"完成运单");
            }else {
                helper.setVisible(R.id.tishi_tv, false);
                helper.setVisible(R.id.btn_lin, false);

            }
        }else if (type==2) {

            // Mode 2 sets only the status label per order_status; button captions are fixed and do
            // not follow the status.
            helper.setVisible(R.id.btn_lin, true);

            if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {

                helper.setText(R.id.tv_order_pay_staus, "未接单");

            }else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                helper.setText(R.id.tv_order_pay_staus, "已接单");

            }else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                helper.setText(R.id.tv_order_pay_staus, "已开始服务");
            }else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");

            }else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                helper.setText(R.id.tv_order_pay_staus, "已启运");
            }



            if (TimeUtilsFennonix.isShowCancle(item.getReceive_time())) {
                helper.setVisible(R.id.btn_canael, true);
            } else {

                helper.setVisible(R.id.btn_canael, true);
            }
            helper.setText( R.id.btn_canael,"取消订单");
            helper.setText( R.id.btn_look_driver,"开始服务");

            // The same forwarding handler as mode 1, bound after the texts are set; the order of
            // binding and setting text does not matter here.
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
        }else if (type==3){
            // btn_lin is hidden, but its buttons are still captioned and bound, so showing the row
            // again elsewhere would make them live.
            helper.setVisible(R.id.btn_lin, false);
            helper.setText( R.id.tv_order_pay_staus, "已完成");
            helper.setText( R.id.btn_canael,"投诉");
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
        }else if (type==4){
            // Mode 4 binds no button listeners; only parent_view, bound below, reacts to clicks.
            helper.setVisible(R.id.btn_lin, false);
            helper.setText( R.id.tv_order_pay_staus,"已取消");
        }else if  (type==5) {
            // pay_status goes through equals first, so a null value throws before the == test is
            // reached.
            if (item.getPay_status().equals("1") || item.getPay_status() == "1") {
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_look_driver, true);

                if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {

                    helper.setText(R.id.tv_order_pay_staus, "未接单");

                } else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                    helper.setText(R.id.tv_order_pay_staus, "已接单");

                } else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                    helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                } else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                    helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");

                } else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                    helper.setText(R.id.tv_order_pay_staus, "已启运");
                }
            }else {
                // Unpaid orders get one fixed label whatever order_status holds.
                helper.setVisible(R.id.btn_pay, true);
                helper.setVisible(R.id.btn_look_driver, false);
                helper.setText(R.id.tv_order_pay_staus, "未支付");
            }

            // Car name and format joined with a space; a null part is printed as the text "null".
            helper.setText(R.id.car_type,item.getCar_name()+" "+ item.getFormat());
            helper.setVisible(R.id.car_type,true);
            helper.setVisible(R.id.btn_lin, true);

            // These run after the pay check, so btn_look_driver ends up visible for paid and
            // unpaid orders alike, with btn_pay shown only when unpaid.
            helper.setVisible(R.id.btn_canael,false);
            helper.setVisible(R.id.btn_look_driver,true);
            // Debug logging of is_now: its raw value, the equals result and the reference
            // comparison.
            LogUtils.e(item.getIs_now() );
            LogUtils.e(item.getIs_now().equals("0") );
            LogUtils.e(item.getIs_now() =="0" );


            helper.setOnClickListener(R.id.btn_look_driver, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {

                        subClickListener.OntopicClickListener(v, item);
                    }
                }


            });
            helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {

                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });
        }else if (type==6){



            // Same pay and status labelling as mode 5; mode 6 also shows tv_order_time and
            // btn_canael.
            if (item.getPay_status().equals("1") || item.getPay_status() == "1") {
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_look_driver, true);

                if (item.getOrder_status() == "0" || item.getOrder_status().equals("0")) {

                    helper.setText(R.id.tv_order_pay_staus, "未接单");

                } else if (item.getOrder_status() == "1" || item.getOrder_status().equals("1")) {
                    helper.setText(R.id.tv_order_pay_staus, "已接单");

                } else if (item.getOrder_status() == "2" || item.getOrder_status().equals("2")) {
                    helper.setText(R.id.tv_order_pay_staus, "已开始服务");
                } else if (item.getOrder_status() == "3" || item.getOrder_status().equals("3")) {
                    helper.setText(R.id.tv_order_pay_staus, "已抵达发货地");

                } else if (item.getOrder_status() == "4" || item.getOrder_status().equals("4")) {
                    helper.setText(R.id.tv_order_pay_staus, "已启运");
                }
            }else {
                helper.setVisible(R.id.btn_pay, true);
                helper.setVisible(R.id.btn_look_driver, false);
                helper.setText(R.id.tv_order_pay_staus, "未支付");
            }

            helper.setVisible(R.id.tv_order_time,true);
            helper.setVisible(R.id.btn_lin, true);

            // As in mode 5, these follow the pay check, so both buttons end up visible whatever
            // the pay state.
            helper.setVisible(R.id.btn_canael,true);
            helper.setVisible(R.id.btn_look_driver,true);

            helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subClickListener != null) {

                        subClickListener.OntopicClickListener(v, item);
                    }
                }
            });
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
        }

        // is_now "1" picks one icon and any other value the other; a null is_now reaches equals
        // and throws.
        if (item.getIs_now() == "1" || item.getIs_now().equals("1")) {
            icon.setImageResource(R.mipmap.jishidan);
        }else{
            icon.setImageResource(R.mipmap.yuyuedan);
        }
        helper. setText(R.id.tv_order_id,"运单号："+ item.getOrder_sn() + "");
        // Time runs through TimeUtilsFennonix.stampToDateAndTimeNoYear, so the row shows the date
        // and time without the year.
        helper. setText(R.id.tv_order_time,""+ TimeUtilsFennonix.stampToDateAndTimeNoYear(item.getTime())+"");
        Orderdetails orderdetails=   item.getOrderdetails();

        // The details block runs only when the object exists and its toString is longer than five
        // characters; otherwise the tag line is hidden.
        if (orderdetails !=null&&orderdetails.toString().length()>5) {
            // Codes 1 to 3 share one loading tag and 4 to 7 another; the setText calls in each
            // case are replaced by handTypeText at the end when the block completes.
            String handtype = orderdetails.getHand_type();
            StringBuilder handTypeText = new StringBuilder();
            if (handtype.equals("1") || handtype == "1") {
                handTypeText.append("只装卸货，不上楼 ");
                textviewd.setText("只装卸货，不上楼 ");
            } else if (handtype.equals("2") || handtype == "2") {
                handTypeText.append("只装卸货，不上楼 ");
                textviewd.setText("只装卸货，不上楼/2人力");
            } else if (handtype.equals("3") || handtype == "3") {
                handTypeText.append("只装卸货，不上楼 ");
                textviewd.setText("只装卸货，不上楼/一口价");
            } else if (handtype.equals("4") || handtype == "4") {
                handTypeText.append("需装卸货并搬运上下楼 ");
                textviewd.setText("需装卸货并搬运上下楼/1人力");
            } else if (handtype.equals("5") || handtype == "5") {
                handTypeText.append("需装卸货并搬运上下楼 ");
                textviewd.setText("需装卸货并搬运上下楼/2人力");
            } else if (handtype.equals("6") || handtype == "6") {
                handTypeText.append("需装卸货并搬运上下楼 ");
                textviewd.setText("需装卸货并搬运上下楼/3人力");

            } else if (handtype.equals("7") || handtype == "7") {
                handTypeText.append("需装卸货并搬运上下楼 ");
                textviewd.setText("需装卸货并搬运上下楼/一口价");
            } else {
                textviewd.setText("无需装卸货和搬运");
                handTypeText.append(" ");
            }

            // return_amount and invoice_amount must parse as numbers; unlike compensation they are
            // outside the try, so a bad value throws out of convert.
            if (Double.parseDouble(orderdetails.getReturn_amount()) > 0) {
                handTypeText.append("需要返程 ");
            } else {
                handTypeText.append(" ");
            }
            if (Double.parseDouble(orderdetails.getInvoice_amount()) > 0) {
                handTypeText.append("需要回单 ");
            } else {
                handTypeText.append(" ");
            }
            // Each optional check appends a tag plus a space when it holds and a single space when
            // it doesn't. Example: handtype "5", return_amount "10", invoice_amount "0", is_car
            // "0", compensation "0" gives the upstairs tag, then the return tag, then three single
            // spaces.
            if (orderdetails.getIs_car().equals("1") || handtype == "1") {
                handTypeText.append("需要跟车 ");
            } else {
                handTypeText.append(" ");
            }

            // A compensation value that fails to parse is logged and only its tag is skipped; the
            // text built so far is still shown.
            try {
                if (Double.parseDouble(orderdetails.getCompensation()) > 0) {
                    handTypeText.append("额外补贴/小件搬运/超重补贴 ");
                } else {
                    handTypeText.append(" ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaces whatever the hand-type switch wrote, so the shown line is the full tag
            // string.
            textviewd.setText("" + handTypeText.toString());
            textviewd.setVisibility(View.VISIBLE);
        }else {
            // Hidden instead of cleared, so a reused holder never shows a previous order's tags.
            textviewd.setVisibility(View.GONE);
        }
            helper. setText( R.id.start_address,item.getStart_address());



           // start_add is set separately from start_address; both come straight from the Order.
           helper.setText( R.id.start_add,item.getStart_add());
        // Opens the phone dialer with the sender's start_phone through PhoneUtils.dial; this is
        // bound in every mode.
        helper.setOnClickListener(R.id.textView_huozhu_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            PhoneUtils.dial(item.getStart_phone());
            }


        });
            // Destination fields mirror the start fields: end_address first, then end_add.
            helper. setText( R.id.end_address,item.getEnd_address());


        helper. setText( R.id.end_add,item.getEnd_add());

        // tv_more is made visible in every mode and for every status.
        helper.setVisible(R.id.tv_more, true);
        // A tap on the whole row reaches the same listener as the buttons, with parent_view as the
        // view, so the receiver must check that id to tell it from a button click.
        helper.setOnClickListener(R.id.parent_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {

                    subClickListener.OntopicClickListener(v, item);
                }
            }

        });



    }
}
