/*
 * Shows one order's details in this fragment and keeps them in step with the host screen. getOrder
 * posts the id held in type to the backend with the app token, then fills the views from the JSON
 * reply: sender block, prices, refund text, service extras, photos, and one inflated row per
 * receiving stop. The same reply, parsed into an Order and given the last stop as its end point,
 * is passed to the host when it is an OrderDetaillActivity. EventBus drives refreshes: an Order
 * event reloads the data and an Index event closes the host activity. Registration happens in
 * initView and is undone in onDestroy.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.ui.ImageShower;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.fennonix.dst.city.driver.app.utils.MapUtil;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The system re-creates fragments through the empty constructor; type, the order id, is then read
 * back from the arguments that the int constructor set.
 */
@SuppressLint("ValidFragment")
public class OrderInfoFragment extends BaseFragment {
    /**
     * Sender, pricing and extra-service labels; getOrder rewrites them on every load, so they
     * carry no state between loads.
     */
    TextView tv_fahuo_add, tv_fahuo_address, tv_fahuo_name, tv_fahuo_phone, tv_fahuo_time, mileage, price, tv_car_type,
            tv_remark, return_amount, invoice_amount;
    TextView start_num, order_amount, pay_type, refunds_amount, tv_yunfei, tv_fuwufei, tv_tips, tv_hand_type, tv_hand_amount, tv_start_price;
    TextView tv_dashang, tv_image, tv_image_ago,tv_pay_stutes_done;
    ImageView image, image_ago,image_pay;
    /**
     * Row and divider that are shown only when the order's pay field is 1.
     */
    RelativeLayout rl_pay_dao;
    View pay_dao_view;
    /**
     * Photo URLs stored by getOrder and read by the image click listeners, which open them in
     * ImageShower; they stay null until a photo longer than 7 characters arrives.
     */
    String  imageStr, imageStrAgo;
    /**
     * Sender name and coordinates for the navigation click. They stay empty strings until the
     * first reply is parsed.
     */
    String addressStr = "";
    String addressStartLng = "";
    String addressStartLat = "";
    /**
     * content_view holds the sender block as its first child, followed by the receiver rows that
     * getOrder adds; the line_* groups are optional detail rows that are toggled on each load.
     */
    LinearLayout content_view, line_huidan, line_fancheng, line_genche, line_banyun, line_dashang, line_remark, subsidy_amount_lin;
    /**
     * Order id sent as the "id" request parameter; it is restored from the arguments in initData.
     */
    int type;
    TextView tv_subsidy_amount;
    @SuppressLint("ValidFragment")
    public OrderInfoFragment(int type) {
        // The id is set directly and also saved in the arguments so that a re-created instance
        // gets it back in initData.
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; type then comes only from the arguments.
     */
    public OrderInfoFragment() {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_order_detail_info_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        // Looks up every view once. The fields below must be set before getOrder runs, because its
        // callback writes to them.
        content_view = (LinearLayout) v.findViewById(R.id.content_view);
        tv_image = (TextView) v.findViewById(R.id.tv_image);
        tv_image_ago = (TextView) v.findViewById(R.id.tv_image_ago);
        tv_fahuo_add = (TextView) v.findViewById(R.id.tv_fahuo_add);
        tv_fahuo_address = (TextView) v.findViewById(R.id.tv_fahuo_address);
        tv_fahuo_name = (TextView) v.findViewById(R.id.tv_fahuo_name);
        tv_fahuo_phone = (TextView) v.findViewById(R.id.tv_fahuo_phone);
        tv_fahuo_time = (TextView) v.findViewById(R.id.tv_fahuo_time);
        tv_car_type = (TextView) v.findViewById(R.id.tv_car_type);
        tv_remark = (TextView) v.findViewById(R.id.tv_remark);
        tv_start_price = (TextView) v.findViewById(R.id.tv_start_price);
        start_num = (TextView) v.findViewById(R.id.start_num);
        pay_type = (TextView) v.findViewById(R.id.pay_type);
        refunds_amount = (TextView) v.findViewById(R.id.refunds_amount);
        tv_tips = (TextView) v.findViewById(R.id.tv_tips);
        tv_yunfei = (TextView) v.findViewById(R.id.tv_yunfei);
        tv_fuwufei = (TextView) v.findViewById(R.id.tv_fuwufei);
        tv_subsidy_amount=(TextView)v.findViewById(R.id.tv_subsidy_amount);
        subsidy_amount_lin=(LinearLayout)v.findViewById(R.id.subsidy_amount_lin);
        tv_hand_type = (TextView) v.findViewById(R.id.tv_hand_type);
        tv_hand_amount = (TextView) v.findViewById(R.id.tv_hand_amount);
        return_amount = (TextView) v.findViewById(R.id.return_amount);
        invoice_amount = (TextView) v.findViewById(R.id.invoice_amount);
        tv_dashang = (TextView) v.findViewById(R.id.tv_dashang);

        line_huidan = (LinearLayout) v.findViewById(R.id.line_huidan);
        line_fancheng = (LinearLayout) v.findViewById(R.id.line_fancheng);
        line_genche = (LinearLayout) v.findViewById(R.id.line_genche);
        line_banyun = (LinearLayout) v.findViewById(R.id.line_banyun);
        line_dashang = (LinearLayout) v.findViewById(R.id.line_dashang);
        line_remark = (LinearLayout) v.findViewById(R.id.line_remark);
        mileage = (TextView) v.findViewById(R.id.mileage);
        price = (TextView) v.findViewById(R.id.price);
        order_amount = (TextView) v.findViewById(R.id.order_amount);
        image = (ImageView) v.findViewById(R.id.image);
        image_ago = (ImageView) v.findViewById(R.id.image_ago);
        pay_dao_view = v.findViewById(R.id.pay_dao_view);
        rl_pay_dao = (RelativeLayout) v.findViewById(R.id.rl_pay_dao);
        image_pay = (ImageView) v.findViewById(R.id.image_pay);
        tv_pay_stutes_done = (TextView) v.findViewById(R.id.tv_pay_stutes_done);

        tv_fahuo_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Route starts at the device position held in MyApplication and ends at the sender
                // coordinates. LatLng takes latitude first, so lat and lng are passed in that
                // order.
                LatLng mStart = new LatLng(MyApplication.mCurrentLat, MyApplication.mCurrentLon);
                LatLng mEnd = new LatLng(Double.parseDouble(addressStartLat), Double.parseDouble(addressStartLng));
                MapUtil.goAddressNav(v.getContext(), addressStr, mStart, mEnd);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order photo full screen, passing its URL under the "image" key.
                Intent intent = new Intent(getActivity(), ImageShower.class);
                intent.putExtra("image", imageStr);
                startActivity(intent);
            }
        });
        image_ago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the order photo, but for the shipped photo.
                Intent intent = new Intent(getActivity(), ImageShower.class);
                intent.putExtra("image", imageStrAgo);
                startActivity(intent);
            }
        });
        // The first load starts here, while the views are already bound. The subscriber is
        // registered right after, so later Order events reload the data.
        getOrder();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWidgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * EventBus calls this on the main thread for each posted Order; the event's content is ignored
     * and the whole order is fetched again.
     */
    public void onEventMainThread(final Order o) {
        getOrder();
    }

    /**
     * An Index event closes the host activity, not just this fragment.
     */
    public void onEventMainThread(final Index o) {
        getActivity().finish();
    }

    /**
     * Requests the order and renders it in the callback. Each call rebuilds the receiver rows and
     * re-toggles every optional row, so calling it repeatedly shows the latest state without
     * duplicates.
     */
    public void getOrder() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", type + "");
        // Passes request id 122, true, the app token and the single id parameter to the library
        // helper. The response arrives in MyStringCallback.
        OkHttpUtil.postOkHttpUtil("https://backend.example/api/order/getOrder", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                LogUtils.e(response);
                // Any parse or format error jumps to the catch. Views filled before that point
                // keep their new values, and the rest keep their old ones.
                try {
                    // The reply is parsed twice: once into Order, for the driver check and the
                    // host activity, and once as a JSONObject, for field-by-field display.
                    final Order mOrder = new Gson().fromJson(response, Order.class);
                    // The host activity is captured when the reply arrives. The instanceof check
                    // at the end is false when it is null, so a detached fragment skips the host
                    // update.
                    FragmentActivity mActivity = getActivity();
                    JSONObject o = new JSONObject(response);
                    addressStr = o.get("start_add").toString();
                    tv_fahuo_add.setText(o.get("start_add").toString());
                    tv_fahuo_address.setText(o.get("start_address").toString() + "  " + o.optString("men"));
                    // Full number and tap-to-dial are used when the logged-in uid equals the
                    // order's driver_id or driver_id is "0". Otherwise the number is masked.
                    if (PreferencesDB.getInstance().getUid().equals(mOrder.getDriver_id()) || PreferencesDB.getInstance().getUid() == mOrder.getDriver_id() || mOrder.getDriver_id().equals("0") || mOrder.getDriver_id() == "0") {//own or unassigned order: full phone number
                        tv_fahuo_phone.setText(o.get("start_phone").toString());
                        tv_fahuo_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PhoneUtils.dial(tv_fahuo_phone.getText().toString());
                            }
                        });
                    } else {//masked phone number
                        // Keeps the first 3 and everything from index 7 on, putting four asterisks
                        // in between. For an 11-digit number the last 4 digits stay, as in
                        // 138****5678. The click listener is cleared so a masked number cannot be
                        // dialed.
                        String phones = mOrder.getStart_phone();
                        String phone = (phones.substring(0, 3) + "****" + phones.substring(7, phones.length()));
                        tv_fahuo_phone.setText(phone);
                        tv_fahuo_phone.setOnClickListener(null);
                    }

                    // An empty start_name hides the name view instead of showing a blank.
                    if (o.get("start_name").toString().length() > 0) {
                        tv_fahuo_name.setText(o.get("start_name").toString());
                    } else {
                        tv_fahuo_name.setVisibility(View.GONE);
                    }

                    // Stored for the sender navigation click; they are parsed as doubles only when
                    // that click happens.
                    addressStartLng = o.get("start_lng").toString();
                    addressStartLat = o.get("start_lat").toString();
                    // time is a timestamp string that the library helper formats as date and time.
                    tv_fahuo_time.setText(TimeUtilsFennonix.stampToDateAndTime(o.get("time").toString()));
                    tv_car_type.setText(o.get("car_name").toString());
                    // tip is a fraction that is shown as a whole percent. For example, "0.2"
                    // becomes 20.000000 as a float and the cast truncates it to 20.
                    int tip = (int) (Float.parseFloat(o.optString("tip")) * 100);
                    tv_tips.setText("运输费(平台服务费" + tip + "%)");
                    tv_yunfei.setText(o.opt("amount").toString() + "元");
                    tv_fuwufei.setText(o.optString("excess_amount").toString() + "元");
                    // The subsidy row is shown only for a positive subsidy_amount. Otherwise its
                    // text is cleared and the row is hidden.
                    if (Float.parseFloat(o.optString("subsidy_amount")) > 0) {
                        tv_subsidy_amount.setText(o.opt("subsidy_amount").toString() + "元");
                        subsidy_amount_lin.setVisibility(View.VISIBLE);
                    } else {
                        tv_subsidy_amount.setText("");
                        subsidy_amount_lin.setVisibility(View.GONE);
                    }
                    start_num.setText("起步价(" + o.get("start_num").toString() + "公里起步价)：");
                    tv_start_price.setText(o.get("start_price").toString() + "元");
                    mileage.setText(o.get("mileage").toString() + " 公里");
                    price.setText(o.get("price").toString() + "元/公里");
                    // A remark made only of whitespace counts as empty and hides the remark row.
                    if (o.get("remark").toString().trim().length() > 0) {
                        tv_remark.setText(o.get("remark").toString());
                        line_remark.setVisibility(View.VISIBLE);
                    } else {
                        line_remark.setVisibility(View.GONE);
                    }
                    order_amount.setText(o.get("order_amount") + "元");


                    // Refund summary is built here. The text set just below is always overwritten
                    // by the length check that follows this block.
                    String refunds = "";
                    // refunds_status "1" starts the text with the refunded amount. The breach fee
                    // and a coupon line on a new line are added only when each is above 0. For
                    // example, refunds_amount 50 with breach 0 and coupon 0 gives "(已退款50元)".
                    if (o.get("refunds_status").toString() == "1" || o.get("refunds_status").toString().equals("1")) {//refunded
                        refunds_amount.setVisibility(View.VISIBLE);
                        refunds_amount.setText("(已退款" + o.get("refunds_amount").toString() + ",爽约金" + o.get("breach_amount").toString() + "元)");
                        refunds = "(已退款" + o.get("refunds_amount").toString();
                        if(Float.parseFloat(o.optString("breach_amount"))>0) {
                            refunds += ",爽约金" + o.optString("breach_amount").toString();        //爽约金
                        }
                        if(Float.parseFloat(o.optString("coupon_amount"))>0) {
                            refunds += "\n(优惠卷已抵扣" + o.optString("coupon_amount").toString();      //优惠卷
                        }
                    } else if (Float.parseFloat(o.optString("coupon_amount")) > 0) {
                        refunds = "";
                    }
                    // Any non-empty summary is longer than 2 characters, so it gets the closing
                    // "元)". An empty one is written as an empty string.
                    if(refunds.length()>2){
                        refunds_amount.setText(refunds+"元)");
                    }else {
                        refunds_amount.setText(refunds+"");
                    }
                    if (mOrder.getPay() == 1) {//货到付款
                        rl_pay_dao.setVisibility(View.VISIBLE);
                        pay_dao_view.setVisibility(View.VISIBLE);
                    } else {
                        rl_pay_dao.setVisibility(View.GONE);
                        pay_dao_view.setVisibility(View.GONE);
                    }
                    // pay_type "1" and "2" pick the payment label. Any other value leaves the
                    // previous text unchanged.
                    if (o.get("pay_type").toString() == "1" || o.get("pay_type").toString().equals("1")) {//支付宝
                        pay_type.setText("支付宝");
                    } else if (o.get("pay_type").toString() == "2" || o.get("pay_type").toString().equals("2")) {//微信
                        pay_type.setText("微信");
                    }
                    String orderdetails = o.get("orderdetails").toString();
                    // A string of 5 characters or fewer, such as "null", "{}" or "[]", counts as
                    // no detail data, and all five optional service rows are hidden.
                    if (orderdetails == null || orderdetails.length() <= 5) {
                        line_huidan.setVisibility(View.GONE);
                        line_fancheng.setVisibility(View.GONE);
                        line_genche.setVisibility(View.GONE);
                        line_banyun.setVisibility(View.GONE);
                        line_dashang.setVisibility(View.GONE);
                    } else {
                        JSONObject orderdetail = new JSONObject(orderdetails);
                        // hand_type values 1 to 7 pick the handling description and show the
                        // handling row. Any other value hides the row and sets the no-handling
                        // label.
                        String hand_type = orderdetail.optString("hand_type");
                        line_banyun.setVisibility(View.VISIBLE);
                        if (hand_type.equals("1") || hand_type == "1") {
                            tv_hand_type.setText("只装卸货，不上楼/1人力");
                        } else if (hand_type.equals("2") || hand_type == "2") {
                            tv_hand_type.setText("只装卸货，不上楼/2人力");
                        } else if (hand_type.equals("3") || hand_type == "3") {
                            tv_hand_type.setText("只装卸货，不上楼/一口价");
                        } else if (hand_type.equals("4") || hand_type == "4") {
                            tv_hand_type.setText("需装卸货并搬运上下楼/1人力");
                        } else if (hand_type.equals("5") || hand_type == "5") {
                            tv_hand_type.setText("需装卸货并搬运上下楼/2人力");
                        } else if (hand_type.equals("6") || hand_type == "6") {
                            tv_hand_type.setText("需装卸货并搬运上下楼/3人力");
                        } else if (hand_type.equals("7") || hand_type == "7") {
                            tv_hand_type.setText("需装卸货并搬运上下楼/一口价");
                        } else {
                            line_banyun.setVisibility(View.GONE);
                            tv_hand_type.setText("无需装卸货和搬运");
                        }
                        // The handling amount is written even when the handling row ended up
                        // hidden.
                        tv_hand_amount.setText(orderdetail.optString("hand_amount") + "元");
                        // The return-trip, receipt and tip rows each appear only when their parsed
                        // amount is above 0. Double.parseDouble needs each field to be numeric.
                        double returnAmount = Double.parseDouble(orderdetail.optString("return_amount"));
                        if (returnAmount > 0) {
                            return_amount.setText(returnAmount + "元");
                            line_fancheng.setVisibility(View.VISIBLE);
                        } else {
                            line_fancheng.setVisibility(View.GONE);
                        }
                        double invoiceAmount = Double.parseDouble(orderdetail.optString("invoice_amount"));
                        if (invoiceAmount > 0) {
                            invoice_amount.setText(invoiceAmount + "元");
                            line_huidan.setVisibility(View.VISIBLE);
                        } else {
                            line_huidan.setVisibility(View.GONE);
                        }
                        // is_car "1" shows the ride-along row.
                        String is_car = orderdetail.optString("is_car");
                        if (is_car.equals("1") || is_car == "1") {
                            line_genche.setVisibility(View.VISIBLE);
                        } else {
                            line_genche.setVisibility(View.GONE);
                        }
                        double compensation = Double.parseDouble(orderdetail.optString("compensation"));
                        if (compensation > 0) {
                            tv_dashang.setText(compensation + "元");
                            line_dashang.setVisibility(View.VISIBLE);
                        } else {
                            line_dashang.setVisibility(View.GONE);
                        }
                    }
                    // img and shipped_img are treated as present only when longer than 7
                    // characters. Shorter values, including "" and "null", hide both the photo and
                    // its caption.
                    if (o.get("img").toString().length() > 7) {
                        imageStr = o.get("img").toString();
                        tv_image.setVisibility(View.VISIBLE);
                        GlideImgManager.glideLoaderNormalCenterInside(getContext(), o.get("img").toString(), image);
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                        tv_image.setVisibility(View.GONE);
                    }
                    String shipped_img = o.optString("shipped_img").toString();
                    if (shipped_img.length() > 7) {
                     imageStrAgo = shipped_img;
                        tv_image_ago.setVisibility(View.VISIBLE);
                        GlideImgManager.glideLoaderNormalCenterInside(getContext(), o.get("shipped_img").toString(), image_ago);
                        image_ago.setVisibility(View.VISIBLE);
                    } else {
                        image_ago.setVisibility(View.GONE);
                        tv_image_ago.setVisibility(View.GONE);
                    }
                    // orderaddress is a JSON array of stops that Gson turns into Shipping objects,
                    // in the order the server sent them.
                    List<Shipping> list = new Gson().fromJson(o.get("orderaddress").toString(), new TypeToken<List<Shipping>>() {
                    }.getType());
                    // Removes the receiver rows from the previous load and keeps the first child,
                    // so a reload does not stack duplicates. When only that child exists, the
                    // count is 0 and nothing is removed.
                    content_view.removeViews(1, content_view.getChildCount() - 1);
                    for (int i = 0; i < list.size(); i++) {
                        final Shipping mShipping = list.get(i);
                        LinearLayout line = (LinearLayout) View.inflate(getActivity(), R.layout.activity_order_detail_info_fragment_shouhuo, null);
                        TextView tv_shouhuo_add = (TextView) line.findViewById(R.id.tv_shouhuo_add);
                        tv_shouhuo_add.setText(mShipping.getShipping_add());
                        ImageView img_icon = (ImageView) line.findViewById(R.id.iv_shou);
                        // A single stop gets one generic icon. With several stops, indices 0 to 4
                        // get numbered icons, and stops from index 5 on keep the layout's default
                        // icon.
                        if (list.size() == 1) {
                            img_icon.setImageResource(R.mipmap.shouhuoren);
                        } else {
                            if (i == 0) {
                                img_icon.setImageResource(R.mipmap.icon_detail_shou1);
                            } else if (i == 1) {
                                img_icon.setImageResource(R.mipmap.icon_detail_shou2);
                            } else if (i == 2) {
                                img_icon.setImageResource(R.mipmap.icon_detail_shou3);
                            } else if (i == 3) {
                                img_icon.setImageResource(R.mipmap.icon_detail_shou4);
                            } else if (i == 4) {
                                img_icon.setImageResource(R.mipmap.icon_detail_shou5);
                            }
                        }
                        TextView tv_shouhuo_address = (TextView) line.findViewById(R.id.tv_shouhuo_address);
                        final TextView tv_shouhuo_phone = (TextView) line.findViewById(R.id.tv_shouhuo_phone);
                        // Each row's navigation click captures its own Shipping. For that stop,
                        // the end point is built from end_lat and end_lng.
                        tv_shouhuo_address.setText(mShipping.getShipping_address() + "  " + mShipping.getMen());
                        tv_shouhuo_address.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.e(mShipping.getShipping_add());
                                LatLng mStart = new LatLng(MyApplication.mCurrentLat, MyApplication.mCurrentLon);
                                LatLng mEnd = new LatLng(Double.parseDouble(mShipping.getEnd_lat()), Double.parseDouble(mShipping.getEnd_lng()));
                                MapUtil.goAddressNav(v.getContext(), mShipping.getShipping_add(), mStart, mEnd);
                            }
                        });
                        TextView tv_shouhuo_name = (TextView) line.findViewById(R.id.tv_shouhuo_name);
                        // An empty receiver name hides the name view.
                        if (mShipping.getShipping_name().length() > 0) {
                            tv_shouhuo_name.setText(mShipping.getShipping_name());
                        } else {
                            tv_shouhuo_name.setVisibility(View.GONE);
                        }
                        // The ownership rule is the same as for the sender phone. The masked form
                        // again keeps characters 0 to 2 and those from index 7 on.
                        if (PreferencesDB.getInstance().getUid().equals(mOrder.getDriver_id()) || PreferencesDB.getInstance().getUid() == mOrder.getDriver_id() || mOrder.getDriver_id().equals("0") || mOrder.getDriver_id() == "0") {//own or unassigned order: full phone number
                            tv_shouhuo_phone.setText(mShipping.getShipping_phone());
                            tv_shouhuo_phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PhoneUtils.dial(tv_shouhuo_phone.getText().toString());
                                }
                            });
                        } else {//masked phone number
                            String phones1 = mShipping.getShipping_phone();
                            String phone1 = (phones1.substring(0, 3) + "****" + phones1.substring(7, phones1.length()));
                            tv_shouhuo_phone.setText(phone1);
                            tv_shouhuo_phone.setOnClickListener(null);
                        }
                        content_view.addView(line);
                        // The last stop becomes the order's end address and coordinates before the
                        // Order is given to the host activity.
                        if(i==list.size()-1){
                            mOrder.setEnd_add(mShipping.getShipping_add());
                            mOrder.setEnd_address(mShipping.getShipping_address());
                            mOrder.setEnd_lat(mShipping.getEnd_lat());
                            mOrder.setEnd_lng(mShipping.getEnd_lng());
                        }
                    }

                    // The host receives the order first and then redraws its own views;
                    // setViewValue and initBottomViewValue run after setmOrder.
                    if (mActivity instanceof OrderDetaillActivity) {
                        ((OrderDetaillActivity) mActivity).setmOrder(mOrder);
                        ((OrderDetaillActivity) mActivity).setViewValue();
                        ((OrderDetaillActivity) mActivity).initBottomViewValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures from the request helper are ignored, so the views keep whatever the last
            // successful load showed.
            @Override
            public void onResponseResultError(String mes, int id) {

            }
        }, true, MyApplication.token, maps);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the order id that the int constructor put in the arguments. Without arguments,
        // type keeps its current value.
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
