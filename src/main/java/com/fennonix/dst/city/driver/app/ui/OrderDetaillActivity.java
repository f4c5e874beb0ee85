/*
 * Shows the details of one waybill received through the Intent. Three ViewPager pages are kept in
 * step with a RadioGroup, a share popup sends a link to the order, and a bottom button row takes
 * its labels and click actions from the order's status, payment state and assigned driver.
 * onCreate reads the Order and then binds views in a fixed order: header views first, then the
 * pager, tabs and bottom buttons, then the pager adapter. It also registers a network-change
 * receiver, which onDestroy unregisters. Status actions go to ShowAlertUtil and ActivityGoUtil,
 * while cancellation, Alipay payment and QQ sharing go through OkHttpUtil posts, a PayTask worker
 * thread whose result comes back through mHandler, and the Tencent client. Every handler reads the
 * shared mOrder field at the moment it runs.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.netlib.NetWorkChangReceiver;
import com.fennonix.dog.borunlibrary.utils.Config;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.ShareUtils;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.MyFragmentPagerAdapter;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.fragment.LogisticsInfoFragment;
import com.fennonix.dst.city.driver.app.fragment.MapInfoFragment;
import com.fennonix.dst.city.driver.app.fragment.OrderInfoFragment;
import com.fennonix.dst.city.driver.app.pay.alipay.AuthResult;
import com.fennonix.dst.city.driver.app.pay.alipay.PayResult;
import com.fennonix.dst.city.driver.app.utils.ActivityGoUtil;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.ShowAlertUtil;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the RadioGroup listener itself so that tab checks move the pager. The pager's own
 * listener in initViewPager checks the matching radio button, so the two stay in step in both
 * directions.
 */
public class OrderDetaillActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Message.what codes for mHandler. SDK_PAY_FLAG carries the payment result map posted by
     * payV2's worker thread, and SDK_AUTH_FLAG carries an authorization result map. Both go
     * through one Handler, so the two values must stay distinct.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * The order shown on this screen, read once from the "order" Serializable extra in onCreate.
     * Click handlers read it when they run, not when they are bound, so after setmOrder later
     * clicks act on the new order. If the extra is missing the field stays null, and the first
     * dereference is in initViewPager during onCreate.
     */
    Order mOrder;
    private RadioGroup radioGroup;
    private RadioButton rbOrder;
    private RadioButton rbEvaluation;
    private RadioButton rbMerchant;
    private ViewPager viewPager;
    /**
     * The three pages in tab order: order info, logistics info, map. Their indices 0 to 2 must
     * match the radio-button cases in onCheckedChanged and onPageSelected.
     */
    private ArrayList<Fragment> alFragment;
    TextView tv_order_id;
    TextView tv_order_pay_staus;
    TextView start_address, end_address, start_add, end_add;
    TextView tv_order_time;
    TextView tv_orderdetails, tv_order_msg_remind;
    ImageView iv_dingwei_user;
    LinearLayout btn_lin_order_statu;
    Button btn_canael_detail, btn_look_driver_detail, btn_pay_detail;
    /**
     * Cancellation reasons for showSingleChoiceDialog. The chosen index plus one is sent as the
     * reason code, so reordering this array changes which code each label sends.
     */
    String[] items = {"我不想发货了", "运单重复了", "重新下单", "运单临时取消了", "其他"};
    /**
     * Set only after registerReceiver has returned in onCreate, so onDestroy unregisters only a
     * receiver that was registered. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean isRegistered = false;
    /**
     * Read only by qqShareListener.onCancel. With its value of 1, a cancelled QQ share is logged.
     */
    int shareType = 1;
    // QQ第三方回调
    IUiListener qqShareListener = new IUiListener() {
        // Tencent SDK callbacks for shareToQQ. They only log, so the screen does not change after
        // a share completes, fails or is cancelled.
        @Override
        public void onCancel() {
            // A shareType of 5 makes a cancel silent; any other value logs it.
            if (shareType == 5) {
            } else {
                LogUtils.e("onCancel: ");
            }

        }

        @Override
        public void onComplete(Object response) {
            LogUtils.e("onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogUtils.e("onError: " + e.errorMessage, "e");
        }
    };
    /**
     * Created in the QQ branch of the share popup just before share() runs, and null until then,
     * which is why onActivityResult checks it before forwarding.
     */
    Tencent mTencent;

    /**
     * The steps run in a required order. setContentView must precede every findViewById, and
     * initView must bind viewPager and radioGroup before initViewPager installs the adapter and
     * the page listener. mOrder must also be read before initViewPager parses its id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (Order) getIntent().getSerializableExtra("order");

        setContentView(R.layout.activity_order_detail);
        ImageView iv_back = findViewById(R.id.img_back);
        // Declared final so the anonymous listener can pass it as the anchor view for the share
        // popup.
        final ImageView share_weixin = findViewById(R.id.share_weixin);
        share_weixin.setVisibility(View.VISIBLE);
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reports the chosen target as a string: "ali", "qq", or any other
                // value. The callback is onPayClick of the app's OnClickListener type, used here
                // for share targets.
                SelectPicturePop.showSharePopupWindow(OrderDetaillActivity.this, share_weixin, "", new OnClickListener() {
                    @Override
                    public void onPayClick(String type) {
                        // The driver or its plate may be null. Either case makes the branches
                        // below fall back to the recruitment text.
                        Driver driver = mOrder.getDriver();
                        if (driver != null && driver.getNumber_plates() != null) {
                        }
                        // "ali" uses ShareUtils type 2, which the log line labels 朋友圈. The final
                        // else branch sends similar content with type 1. Both paths require
                        // Config.isWX to be true; otherwise a short toast is shown and nothing is
                        // shared.
                        if (type.equals("ali")) {
                            LogUtils.e("朋友圈");
                            if (Config.isWX(OrderDetaillActivity.this)) {

                                if (driver != null && driver.getNumber_plates() != null) {
                                    // The payment-request text is chosen only when pay is 1,
                                    // pay_status is "0" and the driver has a plate. For example,
                                    // pay 1, pay_status "0" and plate present give the title
                                    // "运单支付:" followed by start--->end. Any other combination
                                    // shares the recruitment text.
                                    if (mOrder.getPay() == 1 && (mOrder.getPay_status().equals("0") || mOrder.getPay_status() == "0")) {
                                        // Builds a message from the driver's plate and name that
                                        // asks the recipient to pay for the finished waybill.
                                        String text_fx = "车牌号为[" + driver.getNumber_plates() + "]的" + driver.getName() + "师傅已经完成运单,请点击付款,感谢您的支持!";
                                        if (Config.isWX(OrderDetaillActivity.this)) {
                                            // The link ends with this order's id. share() builds
                                            // the same link for QQ, so every share target points
                                            // at the same order page.
                                            ShareUtils.sheare_tyep(2, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), "运单支付:" + mOrder.getStart_add() + "--->" + mOrder.getEnd_add(), text_fx, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);
                                        } else {
                                            ToastUtils.showShort("请先安装微信");
                                        }
                                    } else {
                                        // On this type-2 path the recruitment text is passed as
                                        // both string arguments. The type-1 path below passes the
                                        // start--->end route as the first of them instead.
                                        String shareText = "兄弟,城市货的刚派了一单给我,它是专业的智能物流平台,智能派单,运费合理,免押金和月租费.接单有奖励,赶紧注册吧!";
                                        ShareUtils.sheare_tyep(2, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), shareText, shareText, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);

                                    }
                                } else {
                                    // Reached when there is no driver or no plate, so the payment
                                    // fields are not checked at all and the recruitment text is
                                    // shared.
                                    String shareText = "兄弟,城市货的刚派了一单给我,它是专业的智能物流平台,智能派单,运费合理,免押金和月租费.接单有奖励,赶紧注册吧!";
                                    ShareUtils.sheare_tyep(2, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), shareText, shareText, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);
                                }

                            } else {
                                ToastUtils.showShort("请先安装微信");
                            }

                        } else if (type.equals("qq")) {
                            LogUtils.e("qq");
                            // A new Tencent client is created on every QQ selection. It must exist
                            // before share(), which calls mTencent.shareToQQ directly.
                            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", OrderDetaillActivity.this);
                            // The QQ path always sends the recruitment message and has no
                            // payment-request variant, and it does not check Config.isWX.
                            OrderDetaillActivity.this.share(mOrder, "兄弟,城市货的刚派了一单给我,它是专业的智能物流平台,智能派单,运费合理,免押金和月租费.接单有奖励,赶紧注册吧!");
                        } else {
                            // Any type other than "ali" or "qq" reaches here. It uses ShareUtils
                            // type 1 with the same driver and payment rules as the "ali" branch.
                            if (Config.isWX(OrderDetaillActivity.this)) {
                                if (driver != null && driver.getNumber_plates() != null) {
                                    if (mOrder.getPay() == 1 && (mOrder.getPay_status().equals("0") || mOrder.getPay_status() == "0")) {
                                        String text_fx = "车牌号为[" + driver.getNumber_plates() + "]的" + driver.getName() + "师傅已经完成运单,请点击付款,感谢您的支持!";
                                        if (Config.isWX(OrderDetaillActivity.this)) {
                                            ShareUtils.sheare_tyep(1, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), "运单支付:" + mOrder.getStart_add() + "--->" + mOrder.getEnd_add(), text_fx, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);
                                        } else {
                                            ToastUtils.showShort("请先安装微信");
                                        }
                                    } else {
                                        String shareText = "兄弟,城市货的刚派了一单给我,它是专业的智能物流平台,智能派单,运费合理,免押金和月租费.接单有奖励,赶紧注册吧!";
                                        // The route is the first text argument here. For example,
                                        // start_add "A" and end_add "B" give "A--->B".
                                        ShareUtils.sheare_tyep(1, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), mOrder.getStart_add() + "--->" + mOrder.getEnd_add(), shareText, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);

                                    }
                                } else {
                                    String shareText = "兄弟,城市货的刚派了一单给我,它是专业的智能物流平台,智能派单,运费合理,免押金和月租费.接单有奖励,赶紧注册吧!";
                                    ShareUtils.sheare_tyep(1, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId(), mOrder.getStart_add() + "--->" + mOrder.getEnd_add(), shareText, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png", OrderDetaillActivity.this);
                                }

                            } else {
                                ToastUtils.showShort("请先安装微信");
                            }
                        }
                    }
                });


            }
        });

        TextView tv_title = findViewById(R.id.title);
        tv_title.setText("运单详情");
        // The back arrow only finishes the activity and sets no result for the caller.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetaillActivity.this.finish();
            }
        });
        // initOrderView binds the header views and hides a few of them but fills none;
        // setViewValue writes the order fields into them separately.
        initOrderView();
        // initView binds the bottom buttons through initBottomView, but their texts and listeners
        // are set only by initBottomViewValue.
        initView();
        initViewPager();
        // The receiver listens for connectivity, Wi-Fi network-state and Wi-Fi enable-state
        // broadcasts. It is tied to this activity's lifetime and removed in onDestroy.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //注册监听
        registerReceiver(netWorkChangReceiver, filter);
        isRegistered = true;
    }

    /**
     * Replacing the order with setmOrder refreshes no view. The next click on a bottom button or
     * share target still uses the new order, because every listener reads mOrder when it runs.
     */
    public Order getmOrder() {
        return mOrder;
    }

    public void setmOrder(Order mOrder) {
        this.mOrder = mOrder;
    }

    /**
     * Builds the QQ share bundle. The title is the route "start--->end", the target link carries
     * the order id, the summary is the given text, and the app name comes from AppUtils. The
     * parameter shadows the field, so a caller may share an order other than the one on screen.
     * mTencent must already be created.
     */
    public void share(Order mOrder, String text) {
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mOrder.getStart_add() + "--->" + mOrder.getEnd_add());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "https://app.example/web/drivershare/index.html#/LogisticsInfo?id=" + mOrder.getId());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://i.gtimg.cn/open/app_icon/06/92/04/32/1106920432_50_m.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName());
        // The outcome reaches qqShareListener once onActivityResult forwards the result to
        // mTencent.
        mTencent.shareToQQ(OrderDetaillActivity.this, params, qqShareListener);
    }

    /**
     * Binds the pager and the three tabs and registers this activity as the tab listener, which
     * initViewPager then relies on.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbOrder = (RadioButton) findViewById(R.id.rb_order);
        rbEvaluation = (RadioButton) findViewById(R.id.rb_evaluation);
        rbMerchant = (RadioButton) findViewById(R.id.rb_merchant);
        radioGroup.setOnCheckedChangeListener(this);
        initBottomView();
    }

    /**
     * Sets the status label and the two bottom buttons from mOrder. The views must already be
     * bound by initBottomView, so this must not run before onCreate's initView. The top split
     * depends on who is viewing: the first branch runs when the stored uid differs from driver_id
     * and driver_id is not "0"; otherwise the viewer is that driver or the order has no driver.
     * Status codes "0" to "6" each choose a label, button texts and actions, and other codes leave
     * the views unchanged.
     */
    public void initBottomViewValue() {
        // For example, uid "12" with driver_id "7" takes this branch, while driver_id "0" or "12"
        // takes the else branch at the bottom.
        if (!(PreferencesDB.getInstance().getUid().equals(mOrder.getDriver_id())) && !(PreferencesDB.getInstance().getUid() == mOrder.getDriver_id()) && !(mOrder.getDriver_id().equals("0")) && !(mOrder.getDriver_id() == "0")) {
            //只能取消订单           已分配
            if (mOrder.getOrder_status() == "0" || mOrder.getOrder_status().equals("0")) {
                // Status "0": the main button becomes 接单 and tries to take the order.
                tv_order_pay_staus.setText("未接单");
                tv_order_msg_remind.setVisibility(View.VISIBLE);
                btn_look_driver_detail.setVisibility(View.GONE);
                btn_canael_detail.setVisibility(View.GONE);
                btn_look_driver_detail.setVisibility(View.VISIBLE);
                btn_look_driver_detail.setText("接单");
                btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("未接订单 取消");
                        // grab receives 1 for an immediate order (is_now "1") and 2 for any other
                        // is_now value, not only "0".
                        if (mOrder.getIs_now().equals("1") || mOrder.getIs_now() == "1") {
                            ShowAlertUtil.grab(mOrder.getId(), 1, btn_look_driver_detail, OrderDetaillActivity.this);
                        } else {
                            ShowAlertUtil.grab(mOrder.getId(), 2, btn_look_driver_detail, OrderDetaillActivity.this);
                        }
                    }
                });

                // With is_public 2, the secondary button also offers 谢绝, which calls
                // ShowAlertUtil.refuse. Otherwise that button stays hidden in this status.
                if (mOrder.getIs_public() == 2) {
                    btn_canael_detail.setVisibility(View.VISIBLE);
                    btn_canael_detail.setText("谢绝");
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("谢绝");
                            ShowAlertUtil.refuse(mOrder.getId(), btn_canael_detail, OrderDetaillActivity.this);
                        }
                    });
                }

            } else if (mOrder.getOrder_status() == "1" || mOrder.getOrder_status().equals("1")) {
                // Status "1": the secondary button opens ShowAlertUtil's cancel-reason dialog. The
                // main button's action depends on is_now: arrival for "1", start of service for
                // "0".
                tv_order_pay_staus.setText("已接单");
                tv_order_msg_remind.setVisibility(View.VISIBLE);
                btn_look_driver_detail.setVisibility(View.VISIBLE);
                // isShowCancle is given the order time for immediate orders and receive_time for
                // scheduled ones.
                if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                    if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    } else {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    }
                    btn_look_driver_detail.setText("抵达发货地");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                            LogUtils.e("已接订 单查看司机");
                        }
                    });

                } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                    if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    } else {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    }
                    // Scheduled orders (is_now "0") start service from here instead of reporting
                    // arrival first.
                    btn_look_driver_detail.setText("开始服务");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已接订 开始服务");
                            ShowAlertUtil.startService(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                        }
                    });
                }
                // Set after the is_now branches so that both kinds of order share one cancel
                // action. If is_now is neither "1" nor "0", only this listener changes, and the
                // main button keeps its layout text and listener.
                btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("y已接订单 取消");
                        ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                    }
                });
            } else if (mOrder.getOrder_status() == "2" || mOrder.getOrder_status().equals("2")) {
                // Status "2": cancelling is handled as in status "1", and the main button leads to
                // arrival whatever is_now is.
                tv_order_pay_staus.setText("已开始服务");
                if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                    if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    } else {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    }
                } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                    if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    } else {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                    }
                }
                tv_order_msg_remind.setVisibility(View.VISIBLE);
                btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已开始服务 取消");
                        ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                    }
                });
                // Immediate and scheduled orders both report arrival here, unlike status "1".
                btn_look_driver_detail.setText("抵达发货地");
                btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                        LogUtils.e("已开始服务 查看司机");
                    }
                });
            } else if (mOrder.getOrder_status() == "3" || mOrder.getOrder_status().equals("3")) {
                // Status "3": cancelling is no longer offered. A listener is still attached, but
                // the button is hidden.
                tv_order_pay_staus.setText("已抵达发货地");
                btn_canael_detail.setVisibility(View.GONE);
                btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已抵达发货地 取消");
                        ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                    }
                });
                // 启运 opens the start-shipment screen with the whole order object rather than just
                // its id.
                btn_look_driver_detail.setText("启运");
                btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已抵达发货地 查看司机");
                        ActivityGoUtil.goStartShipmentActivity(OrderDetaillActivity.this, mOrder);
                    }
                });
            } else if (mOrder.getOrder_status() == "4" || mOrder.getOrder_status().equals("4")) {
                // Status "4": there is no cancel, and 完成运单 hands the whole order to
                // ShowAlertUtil.isdistance.
                tv_order_pay_staus.setText("已启运");
                btn_canael_detail.setVisibility(View.GONE);
                btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已启运 取消");
                        ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                    }
                });
                btn_look_driver_detail.setText("完成运单");
                btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已启运 查看司机");
                        ShowAlertUtil.isdistance(mOrder, OrderDetaillActivity.this);
                    }
                });

            } else if (mOrder.getOrder_status() == "5" || mOrder.getOrder_status().equals("5")) {
                // Status "5": labels the order completed and hides the button row, though
                // complaint and comment listeners are attached to its buttons.
                btn_lin_order_statu.setVisibility(View.GONE);

                tv_order_pay_staus.setText("已完成");
                btn_canael_detail.setText("投诉");
                btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已完成 取消 投诉");
                        ActivityGoUtil.goComplaintActivity(OrderDetaillActivity.this, mOrder);
                    }
                });
                btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.e("已完成 查看司机 评价");

                        // When is_comment is "1", a comment popup anchored to the button opens
                        // with the value "33". Any other value opens the comment activity for this
                        // order.
                        if (mOrder.getIs_comment() == "1" || mOrder.getIs_comment().equals("1")) {
                            SelectPicturePop.showCommentPopupWindow(OrderDetaillActivity.this, btn_look_driver_detail, "33", null);
                            return;
                        } else {
                            ActivityGoUtil.goCommentActivity(OrderDetaillActivity.this, mOrder);
                        }
                    }
                });
            } else if (mOrder.getOrder_status() == "6" || mOrder.getOrder_status().equals("6")) {
                // Status "6": shows the cancelled label and hides the row.
                tv_order_pay_staus.setText("已取消");
                btn_lin_order_statu.setVisibility(View.GONE);
            }
            // Runs after every status branch, so in this outer branch the button row ends up
            // hidden whatever the status. Only the status label and, for statuses 0 to 2, the
            // reminder text remain visible.
            btn_lin_order_statu.setVisibility(View.GONE);
        } else {
            // Any pay_status other than "1" enters this branch. It configures the views only when
            // pay is 1 and then returns. For example, pay_status "0" with pay 2 runs nothing
            // below, and the views keep their layout state.
            if (!mOrder.getPay_status().equals("1") && !(mOrder.getPay_status() == "1")) {
                // The pay button is hidden here and at the pay_status "1" branch, and no path in
                // this method makes it visible.
                if (mOrder.getPay() == 1) {
                    btn_pay_detail.setVisibility(View.GONE);

                    // These status cases match the other-driver branch above, except that the
                    // button row is not hidden at the end.
                    if (mOrder.getOrder_status() == "0" || mOrder.getOrder_status().equals("0")) {
                        tv_order_pay_staus.setText("未接单");
                        tv_order_msg_remind.setVisibility(View.VISIBLE);
                        btn_look_driver_detail.setVisibility(View.GONE);
                        btn_canael_detail.setVisibility(View.GONE);
                        btn_look_driver_detail.setVisibility(View.VISIBLE);
                        btn_look_driver_detail.setText("接单");
                        btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("未接订单 取消");
                                if (mOrder.getIs_now().equals("1") || mOrder.getIs_now() == "1") {
                                    ShowAlertUtil.grab(mOrder.getId(), 1, btn_look_driver_detail, OrderDetaillActivity.this);
                                } else {
                                    ShowAlertUtil.grab(mOrder.getId(), 2, btn_look_driver_detail, OrderDetaillActivity.this);
                                }
                            }
                        });
                        if (mOrder.getIs_public() == 2) {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                            btn_canael_detail.setText("谢绝");
                            btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtils.e("谢绝");
                                    ShowAlertUtil.refuse(mOrder.getId(), btn_canael_detail, OrderDetaillActivity.this);
                                }
                            });
                        }

                    } else if (mOrder.getOrder_status() == "1" || mOrder.getOrder_status().equals("1")) {
                        // Status "1" for this driver: as above, is_now picks arrival or start of
                        // service, and the shared cancel listener is attached afterwards.
                        tv_order_pay_staus.setText("已接单");
                        tv_order_msg_remind.setVisibility(View.VISIBLE);
                        btn_look_driver_detail.setVisibility(View.VISIBLE);
                        if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                            if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            } else {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            }
                            btn_look_driver_detail.setText("抵达发货地");
                            btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                                    LogUtils.e("已接订 单查看司机");
                                }
                            });

                        } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                            if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            } else {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            }
                            btn_look_driver_detail.setText("开始服务");
                            btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtils.e("已接订 单查看司机");
                                    ShowAlertUtil.startService(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                                }
                            });
                        }
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("y已接订单 取消");
                                ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                            }
                        });
                    } else if (mOrder.getOrder_status() == "2" || mOrder.getOrder_status().equals("2")) {
                        // Status "2": the cancel stays available, and the main button reports
                        // arrival for either is_now value.
                        tv_order_pay_staus.setText("已开始服务");
                        if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                            if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            } else {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            }
                        } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                            if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            } else {
                                btn_canael_detail.setVisibility(View.VISIBLE);
                            }
                        }
                        tv_order_msg_remind.setVisibility(View.VISIBLE);
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已开始服务 取消");
                                ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                            }
                        });
                        btn_look_driver_detail.setText("抵达发货地");
                        btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                                LogUtils.e("已开始服务 查看司机");
                            }
                        });
                    } else if (mOrder.getOrder_status() == "3" || mOrder.getOrder_status().equals("3")) {
                        // Status "3": no cancel, and 启运 opens the start-shipment screen.
                        tv_order_pay_staus.setText("已抵达发货地");
                        btn_canael_detail.setVisibility(View.GONE);
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已抵达发货地 取消");
                                ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                            }
                        });
                        btn_look_driver_detail.setText("启运");
                        btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已抵达发货地 查看司机");
                                ActivityGoUtil.goStartShipmentActivity(OrderDetaillActivity.this, mOrder);
                            }
                        });
                    } else if (mOrder.getOrder_status() == "4" || mOrder.getOrder_status().equals("4")) {
                        // Status "4": no cancel, and completing goes through
                        // ShowAlertUtil.isdistance with the whole order.
                        tv_order_pay_staus.setText("已启运");
                        btn_canael_detail.setVisibility(View.GONE);
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已启运 取消");
                                ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                            }
                        });
                        btn_look_driver_detail.setText("完成运单");
                        btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已启运 查看司机");
                                ShowAlertUtil.isdistance(mOrder, OrderDetaillActivity.this);
                            }
                        });

                    } else if (mOrder.getOrder_status() == "5" || mOrder.getOrder_status().equals("5")) {
                        // Status "5": hides the row; the complaint and comment actions match the
                        // other branches.
                        btn_lin_order_statu.setVisibility(View.GONE);
                        tv_order_pay_staus.setText("已完成");
                        btn_canael_detail.setText("投诉");
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已完成 取消 投诉");
                                ActivityGoUtil.goComplaintActivity(OrderDetaillActivity.this, mOrder);
                            }
                        });
                        btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("已完成 查看司机 评价");

                                if (mOrder.getIs_comment() == "1" || mOrder.getIs_comment().equals("1")) {
                                    SelectPicturePop.showCommentPopupWindow(OrderDetaillActivity.this, btn_look_driver_detail, "33", null);
                                    return;
                                } else {
                                    ActivityGoUtil.goCommentActivity(OrderDetaillActivity.this, mOrder);
                                }
                            }
                        });
                    } else if (mOrder.getOrder_status() == "6" || mOrder.getOrder_status().equals("6")) {
                        tv_order_pay_staus.setText("已取消");
                        btn_lin_order_statu.setVisibility(View.GONE);
                    }
                }
                return;
            } else {
                // pay_status "1": the status handling runs without the pay check. Status "1"
                // differs in how the main button is chosen.
                btn_pay_detail.setVisibility(View.GONE);
                if (mOrder.getOrder_status() == "0" || mOrder.getOrder_status().equals("0")) {
                    tv_order_pay_staus.setText("未接单");
                    tv_order_msg_remind.setVisibility(View.VISIBLE);
                    btn_look_driver_detail.setVisibility(View.GONE);
                    btn_canael_detail.setVisibility(View.GONE);
                    btn_look_driver_detail.setVisibility(View.VISIBLE);
                    btn_look_driver_detail.setText("接单");
                    // Status "0" here behaves like the other branches: grab type 1 for immediate
                    // orders, 2 otherwise, plus decline for is_public 2.
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("未接订单 取消");
                            if (mOrder.getIs_now().equals("1") || mOrder.getIs_now() == "1") {
                                ShowAlertUtil.grab(mOrder.getId(), 1, btn_look_driver_detail, OrderDetaillActivity.this);
                            } else {
                                ShowAlertUtil.grab(mOrder.getId(), 2, btn_look_driver_detail, OrderDetaillActivity.this);
                            }
                        }
                    });
                    if (mOrder.getIs_public() == 2) {
                        btn_canael_detail.setVisibility(View.VISIBLE);
                        btn_canael_detail.setText("谢绝");
                        btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.e("谢绝");
                                ShowAlertUtil.refuse(mOrder.getId(), btn_canael_detail, OrderDetaillActivity.this);
                            }
                        });
                    }
                } else if (mOrder.getOrder_status() == "1" || mOrder.getOrder_status().equals("1")) {
                    tv_order_pay_staus.setText("已接单");
                    tv_order_msg_remind.setVisibility(View.VISIBLE);
                    btn_look_driver_detail.setVisibility(View.VISIBLE);
                    if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                        if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        } else {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        }
                    } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                        if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        } else {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        }
                    }
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("y已接订单 取消");
                            ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                        }
                    });
                    // Here one is_now test picks both the label and the action: "1" gives arrival,
                    // and every other value, not only "0", gives start of service.
                    btn_look_driver_detail.setText(mOrder.getIs_now().equals("1") ? "抵达发货地" : "开始服务");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOrder.getIs_now().equals("1")) {
                                ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                            } else {
                                ShowAlertUtil.startService(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                            }
                            LogUtils.e("已接订 单查看司机");
                        }
                    });
                } else if (mOrder.getOrder_status() == "2" || mOrder.getOrder_status().equals("2")) {
                    // Status "2": cancel and arrival are handled as in the other branches.
                    tv_order_pay_staus.setText("已开始服务");
                    if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
                        if (TimeUtilsFennonix.isShowCancle(mOrder.getTime())) {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        } else {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        }
                    } else if (mOrder.getIs_now() == "0" || mOrder.getIs_now().equals("0")) {

                        if (TimeUtilsFennonix.isShowCancle(mOrder.getReceive_time())) {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        } else {
                            btn_canael_detail.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_order_msg_remind.setVisibility(View.VISIBLE);
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已开始服务 取消");
                            ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                        }
                    });
                    btn_look_driver_detail.setText("抵达发货地");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowAlertUtil.arrival(mOrder.getId(), btn_look_driver_detail, OrderDetaillActivity.this);
                            LogUtils.e("已开始服务 查看司机");
                        }
                    });
                } else if (mOrder.getOrder_status() == "3" || mOrder.getOrder_status().equals("3")) {
                    // Status "3": the start-shipment screen is opened and the cancel button is
                    // hidden.
                    tv_order_pay_staus.setText("已抵达发货地");
                    btn_canael_detail.setVisibility(View.GONE);
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已抵达发货地 取消");
                            ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                        }
                    });
                    btn_look_driver_detail.setText("启运");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已抵达发货地 查看司机");
                            ActivityGoUtil.goStartShipmentActivity(OrderDetaillActivity.this, mOrder);
                        }
                    });
                } else if (mOrder.getOrder_status() == "4" || mOrder.getOrder_status().equals("4")) {
                    // Status "4": the completion check goes through isdistance and no cancel is
                    // offered.
                    tv_order_pay_staus.setText("已启运");
                    btn_canael_detail.setVisibility(View.GONE);
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已启运 取消");
                            ShowAlertUtil.showSingleChoiceDialog(OrderDetaillActivity.this, mOrder.getId());
                        }
                    });
                    btn_look_driver_detail.setText("完成运单");
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已启运 查看司机");
                            ShowAlertUtil.isdistance(mOrder, OrderDetaillActivity.this);
                        }
                    });

                } else if (mOrder.getOrder_status() == "5" || mOrder.getOrder_status().equals("5")) {
                    // Status "5": the row is hidden and the complaint and comment listeners match
                    // the other branches.
                    btn_lin_order_statu.setVisibility(View.GONE);
                    tv_order_pay_staus.setText("已完成");
                    btn_canael_detail.setText("投诉");
                    btn_canael_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已完成 取消 投诉");
                            ActivityGoUtil.goComplaintActivity(OrderDetaillActivity.this, mOrder);
                        }
                    });
                    btn_look_driver_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("已完成 查看司机 评价");

                            if (mOrder.getIs_comment() == "1" || mOrder.getIs_comment().equals("1")) {
                                SelectPicturePop.showCommentPopupWindow(OrderDetaillActivity.this, btn_look_driver_detail, "33", null);
                                return;
                            } else {
                                ActivityGoUtil.goCommentActivity(OrderDetaillActivity.this, mOrder);
                            }
                        }
                    });
                } else if (mOrder.getOrder_status() == "6" || mOrder.getOrder_status().equals("6")) {
                    // Status "6": shows the cancelled label and hides the row.
                    tv_order_pay_staus.setText("已取消");
                    btn_lin_order_statu.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the bottom status views. It fills the reminder text once from the application
     * singleton's getJiedan value, so later changes to that value do not show here.
     */
    private void initBottomView() {
        btn_lin_order_statu = findViewById(R.id.btn_lin_order_statu);
        //取消按钮

        btn_canael_detail = findViewById(R.id.btn_canael_detail);
        btn_look_driver_detail = findViewById(R.id.btn_look_driver_detail);
        btn_pay_detail = findViewById(R.id.btn_pay_detail);
        tv_order_pay_staus = findViewById(R.id.tv_order_pay_staus);
        tv_order_msg_remind = findViewById(R.id.tv_order_msg_remind);
        tv_order_msg_remind.setText(MyApplication.getmInstance().getJiedan());
    }


    /**
     * Posts the order id with type "ali" and the session token to the pay endpoint, then passes
     * the raw response body to payV2. Exceptions thrown by payV2 on this callback's thread are
     * caught and printed, but failures inside the worker thread it starts are outside this catch.
     * Request errors are only logged, so the user gets no feedback.
     */
    private void pay() {
        Map map = new HashMap();
        map.put("id", mOrder.getId());
        map.put("type", "ali");
        OkHttpUtil.postOkHttpUtil("https://app.example/shipper/index/pay", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int responseCode) {
                LogUtils.e(result);

                try {
                    payV2(result);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String errorMessage, int responseCode) {
                LogUtils.e(errorMessage);
            }
        }, true, MyApplication.token, map);
    }

    /**
     * Runs PayTask on a new thread because payV2 blocks until the payment flow ends. The result
     * map is handed back through mHandler so that toasts and navigation happen on the main thread.
     * orderInfo is passed to the SDK exactly as the server returned it.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetaillActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.e(result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created on the main thread as a field of the activity, so
                // handleMessage runs there even though this send happens on the worker thread.
                mHandler.sendMessage(msg);
            }
        };
        // The thread is not tied to the activity lifecycle. If the activity finishes first, the
        // handler still receives the message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows the five cancellation reasons with the first one preselected. Tapping one closes the
     * dialog and sends its 1-based code; for example, 运单重复了 at index 1 sends reason 2.
     */
    private void showSingleChoiceDialog() {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("单选对话框");
        singleChoiceDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getHttpsHtml(which + 1);
                dialog.dismiss();
            }
        });
        singleChoiceDialog.create().show();
    }

    /**
     * Receives SDK results posted from worker threads. The SuppressLint annotation silences the
     * lint warning that a non-static Handler holds a reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2, which PayResult wraps to read
                    // the status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtils.e(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the user goes to PaymentSuccessActivity and this screen
                        // finishes. Any other status shows only a failure toast and leaves the
                        // order screen open.
                        ToastUtils.showShort("支付成功");
                        startActivity(new Intent(OrderDetaillActivity.this, PaymentSuccessActivity.class));
                        OrderDetaillActivity.this.finish();
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // msg.obj is read as an authorization result map. Both toasts below append the
                    // returned auth code, whether or not authorization succeeded.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showShort("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showShort("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Asks the server about cancelling with the chosen reason code, and the response status
     * decides the dialog. Status "1" offers a 取消运单 button that calls reason(); any other status
     * shows the server message with only a close button. The error callback is empty, so a failed
     * request shows nothing.
     */
    public void getHttpsHtml(int type) {
        Map map = new HashMap();
        // Values are sent as strings; the "" prefix turns the int reason into text, so type 5
        // becomes "5".
        map.put("id", "" + mOrder.getId());
        map.put("reason", "" + type);

        OkHttpUtil.postOkHttpUtil("https://app.example/shipper/my/getReason", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String status, String message, int responseCode) {
                if (status.equals("1") || status == "1") {
                    // The "" prefix means a null message is shown as the text null instead of
                    // throwing.
                    new AlertDialog.Builder(OrderDetaillActivity.this).setTitle("提示").setMessage("" + message).setPositiveButton("取消运单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The actual cancellation request is sent only after the user confirms
                            // in this dialog.
                            reason();
                        }
                    }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(OrderDetaillActivity.this).setTitle("提示").setMessage("" + message).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

            }

            @Override
            public void onResponseResultError(String errorMessage, String status, int responseCode) {
            }
        }, true, MyApplication.token, map);
    }

    /**
     * Sends the final cancellation with a fixed reason code of "3", whatever reason was chosen in
     * showSingleChoiceDialog. On success it shows a toast and posts a new, empty Order on the
     * default EventBus as a signal to subscribers. The error callback does nothing.
     */
    public void reason() {
        Map map = new HashMap();
        map.put("id", "" + mOrder.getId());
        map.put("reason", "3");
        OkHttpUtil.postOkHttpUtil("https://app.example/shipper/my/reason", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int responseCode) {
                ToastUtils.showShort("取消成功");
                EventBus.getDefault().post(new Order());
            }

            @Override
            public void onResponseResultError(String errorMessage, int responseCode) {

            }
        }, true, MyApplication.token, map);
    }


    /**
     * Binds the header views that setViewValue fills, and hides the btn_lin row and the details
     * label. tv_more is made INVISIBLE rather than GONE, so it still takes up its space in the
     * layout.
     */
    private void initOrderView() {
        LinearLayout lin_all_payremind = findViewById(R.id.btn_lin);
        lin_all_payremind.setVisibility(View.GONE);
        end_add = findViewById(R.id.end_add);
        tv_order_id = findViewById(R.id.tv_order_id);
        start_address = findViewById(R.id.start_address);
        start_add = findViewById(R.id.start_add);
        end_address = findViewById(R.id.end_address);
        tv_order_time = findViewById(R.id.tv_order_time);
        iv_dingwei_user = findViewById(R.id.iv_dingwei_user);
        tv_orderdetails = findViewById(R.id.tv_orderdetails);
        tv_orderdetails.setVisibility(View.GONE);
        findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
    }


    /**
     * Writes the order number, start and end places, addresses and time into the header views.
     * initOrderView must have run first, or these fields are null. Immediate orders (is_now "1")
     * get the jishidan icon, and all others get yuyuedan with the time colored #42369a.
     */
    public void setViewValue() {
        tv_order_id.setText("运单号：" + mOrder.getOrder_sn());
        start_add.setText(mOrder.getStart_add());
        start_address.setText(mOrder.getStart_address());
        end_add.setText(mOrder.getEnd_add());
        end_address.setText(mOrder.getEnd_address());
        // TimeUtilsFennonix formats the order time without the year.
        tv_order_time.setText(TimeUtilsFennonix.stampToDateAndTimeNoYear(mOrder.getTime()));

        if (mOrder.getIs_now() == "1" || mOrder.getIs_now().equals("1")) {
            iv_dingwei_user.setImageResource(R.mipmap.jishidan);
        } else {
            iv_dingwei_user.setImageResource(R.mipmap.yuyuedan);
            tv_order_time.setTextColor(Color.parseColor("#42369a"));
        }
    }


    /**
     * Each fragment receives the order id parsed as an int, so a non-numeric id throws
     * NumberFormatException here during onCreate.
     */
    private void initViewPager() {

        // 初始化fragment
        alFragment = new ArrayList<>();
        alFragment.add(new OrderInfoFragment(Integer.parseInt(mOrder.getId())));
        alFragment.add(new LogisticsInfoFragment(Integer.parseInt(mOrder.getId())));
        alFragment.add(new MapInfoFragment(Integer.parseInt(mOrder.getId())));
        // 将三个fragment装载到adapter中
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), alFragment);
        viewPager.setAdapter(adapter);
        // Starts on page 0, the order-info page that rb_order selects.
        viewPager.setCurrentItem(0);
        //给viewPager增加滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Mirrors the swiped page onto the tabs. Checking a radio button fires
                // onCheckedChanged, which sets the page that is already current, so the two
                // listeners do not loop.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_order);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_evaluation);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_merchant);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Tab taps jump straight to the page without smooth scrolling, and ids not listed are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_order:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_evaluation:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_merchant:
                viewPager.setCurrentItem(2, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null when the called activity set no result; the concatenation then logs the
        // text null.
        LogUtils.e("date" + data);
        // Only QQ and QZone share results with RESULT_OK are passed to the SDK,
        // and only when mTencent exists. Other results go no further than the super call.
        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
            if (resultCode == RESULT_OK) {
                if (null != mTencent) {
                    mTencent.onActivityResult(requestCode, resultCode, data);
                }
            }

        }

    }

    /**
     * Created in onCreate and used only to register and unregister here.
     */
    private NetWorkChangReceiver netWorkChangReceiver;


    /**
     * Unregisters the receiver only when onCreate reached registration. The payment thread and
     * pending HTTP callbacks are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegistered) {
            unregisterReceiver(netWorkChangReceiver);
        }
    }


}
