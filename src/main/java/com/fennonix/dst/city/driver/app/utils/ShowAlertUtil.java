/*
 * Static helpers behind order actions: two dialogs collect a cancellation reason, and the other
 * methods post an order id (plus location, amount, password or image where needed) through
 * OkHttpUtil with MyApplication.token. Callbacks show the server msg as a toast and post Order and
 * Index events on EventBus. Some also finish an OrderDetaillActivity or open follow-up screens and
 * popups. Both cancel dialogs send their reason through getHttpsHtml. showSingleChoiceDialogOld
 * reads the static userreson field, which its radio listener sets and which is reset to "1" after
 * each submit or cancel.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.CommomDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.bean.Notice;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.ui.AuthenticationDataActivity;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShowAlertUtil {

    /**
     * Labels for the five radio buttons in showSingleChoiceDialogOld, applied by index 0 to 4;
     * changing the number of entries means changing those setText calls as well.
     */
    final static String items[] =
            {" 距离发货地太远", "临时有事，无法接单",
                    "货主要求取消", " 临时交通管制，无法抵达", "其他"};
    /**
     * Selected reason tag, shared by every dialog because it is static; the radio listener
     * overwrites it, and closing the old dialog resets it to "1". Only the value "0" blocks
     * submission.
     */
    static String userreson = "1";

    /**
     * 输入取消原因的 dialog
     */
    public static void showSingleChoiceDialog(Activity context, String id) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commom_cancel_order, null);
        builder.setView(view);
        // Holds the typed cancellation reason that the submit listener reads; et_user_pswd below
        // is the submit control.
        EditText et_user_name = view.findViewById(R.id.et_user_name);
        TextView et_user_pswd = view.findViewById(R.id.submit);
        TextView cancel = view.findViewById(R.id.cancel);

        // The dialog is created and shown before the listeners are attached; both listeners
        // capture it so either control can dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        et_user_pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String user_name = et_user_name.getText().toString();
                LogUtils.e(user_name);
                int length = user_name.length();
                LogUtils.e(length);

                // Empty input keeps the dialog open with a toast; any non-empty text, even only
                // spaces, is sent as the reason.
                if (user_name.length() <= 0) {
                    ToastUtils.showShort("请输入取消原因");

                } else {


                    // The request is only queued here; the result toast comes later from
                    // getHttpsHtml's callback, after this dialog is already gone.
                    getHttpsHtml(user_name, id, context);
                    dialog.dismiss();
                }
            }

        });


    }

    /**
     * Offers fixed reasons as radio buttons instead of free text; the reason sent is the checked
     * button's tag from the layout, not its label text.
     */
    public static void showSingleChoiceDialogOld(Activity context, String id) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commom_singlechoice, null);
        builder.setView(view);

        // 准备Dialog的布局 和数据，点击确定需要，传递当前选中的item的值
        RadioGroup group = view.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Reads the checked id back from the group and finds that button in the inflated
                // view; its tag is cast to String and stored in userreson.
                int RadioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) view.findViewById(RadioButtonId);
                userreson = (String) radioButton.getTag();
                LogUtils.e("" + userreson + "-----------" + RadioButtonId + radioGroup + checkedId);

            }
        });

        // The five buttons are found by id and then labelled from items by index.
        RadioButton itemNofahuo = view.findViewById(R.id.no_fahuo);
        RadioButton itemChongfu = view.findViewById(R.id.chongfu);
        RadioButton itemChongxing = view.findViewById(R.id.chongxing);
        RadioButton itemLinshiquixao = view.findViewById(R.id.linshiquixao);
        RadioButton itemCancle = view.findViewById(R.id.cancle);


        itemNofahuo.setText(items[0]);// 给RadioButton动态添加数值
        itemChongfu.setText(items[1]);
        itemChongxing.setText(items[2]);
        itemLinshiquixao.setText(items[3]);
        itemCancle.setText(items[4]);

        TextView pswd = view.findViewById(R.id.submit);
        TextView cancel = view.findViewById(R.id.cancel);

        final AlertDialog dialog = builder.create();
        dialog.show();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resetting here means a reopened dialog submits "1" unless the user picks again,
                // even if the radio group is never touched.
                userreson = "1";
            }
        });
        pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tag of "0" is refused; with no selection made, the default "1" is sent.
                if (userreson == "0" || userreson.equals("0")) {
                    ToastUtils.showShort("请选择取消原因");

                } else {
                    getHttpsHtml(userreson, id, context);
                    dialog.dismiss();
                    userreson = "1";
                }
            }

        });


    }


    /**
     * 在屏幕中央显示提示
     */
    public static void showTishiDialog(Context context, String message) {
        //显示在屏幕中央
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showLong(message);

    }

    /**
     * Shows a titled message; its 确定 button hands the message to onClickListener.onPayClick.
     */
    public static void showTishiProDialog(Context context, String message, OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("" + message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onClickListener must be non-null; it is called only from the positive button and
                // receives the same message that was displayed.
                onClickListener.onPayClick(message);
            }
        });
        builder.create().show();
    }


    /**
     * Posts the order id and reason to the order reason endpoint. Both success branches post
     * Index(3, "tpye") and show msg centered. Only a data value of "1" also posts an Order event.
     * Errors only toast msg.
     */
    public static void getHttpsHtml(String userreson, String id, Activity context) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("reason", "" + userreson);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/reason", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                if (data.equals("1") || data == "1") {
                    EventBus.getDefault().post(new Index(3, "tpye"));
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(msg);
                    EventBus.getDefault().post(new Order());
                } else {
                    EventBus.getDefault().post(new Index(3, "tpye"));
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(msg);
                }


            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                ToastUtils.showLong(msg);
            }

        }, true, MyApplication.token, map);
    }

    /**
     * Same id and reason form as getHttpsHtml but sent to a different endpoint, with no check of
     * the response. Any success shows the fixed 取消成功 toast and posts Order, then Index(3, "tpye");
     * errors show nothing.
     */
    public static void reason(String userreson, String orderid) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + orderid);
        map.put("reason", "" + userreson);
        OkHttpUtil.postOkHttpUtil("https://city.example/shipper/my/reason", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String data, int code) {
                ToastUtils.showShort("取消成功");
                EventBus.getDefault().post(new Order());
                EventBus.getDefault().post(new Index(3, "tpye"));
            }

            @Override
            public void onResponseResultError(String data, int code) {

            }

        }, true, MyApplication.token, map);
    }


    /**
     * Parses the response into a Driver with Gson and shows the driver popup anchored to view; on
     * error nothing is shown.
     */
    public static void getDriver(String id, View view, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/shipper/index/getDriver", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                Gson gson = new Gson();
                Driver driver = gson.fromJson(data, Driver.class);
                SelectPicturePop.showGetDriverPopupWindow(activity, view, driver, null);

            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {

            }
        }, true, MyApplication.token, map);

    }


    /**
     * Sends the current coordinates held in MyApplication along with the order id. Error code 285
     * closes an OrderDetaillActivity and posts a Notice carrying "285", the id and msg instead of
     * a toast; other errors only toast.
     */
    public static void arrival(String id, View view, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("lat", "" + MyApplication.mCurrentLat);
        map.put("lng", "" + MyApplication.mCurrentLon);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/arrival", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                if (code == 285) {
                    if (activity instanceof OrderDetaillActivity) {
                        activity.finish();
                    }
                    EventBus.getDefault().post(new Notice("285", "" + id, msg));
                } else {
                    ToastUtils.showShort(msg);
                }

            }
        }, true, MyApplication.token, map);

    }


    /**
     * Both outcomes toast msg; only success posts an Order event.
     */
    public static void shipped(String id, View view, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/shipped", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                ToastUtils.showShort(msg);

                EventBus.getDefault().post(new Order());
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                ToastUtils.showShort(msg);

            }
        }, true, MyApplication.token, map);

    }


    /**
     * type is passed into the Index event posted after a success. On success the detail screen
     * finishes first. The Order and Index events follow 500 ms later through new Handler(), which
     * binds to the calling thread's Looper, so this callback must run on a thread that has one.
     */
    public static void grab(String id, int type, View view, Activity activity) {

        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/grab", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                if (activity instanceof OrderDetaillActivity) {
                    activity.finish();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Order());
                        EventBus.getDefault().post(new Index(type, "tpye"));
                    }
                }, 500);

            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {

                if (code == 281) {//未认证、认证失败

                    // Code 281 shows the authentication prompt and still falls through to the
                    // toast and the Order event below.
                    ShowAlertUtil.showException(msg, activity);
                }
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());
            }

        }, true, MyApplication.token, map);

    }


    /**
     * Builds a CommomDialog titled 提示 with 去认证 and 取消 buttons; this listener acts only on confirm,
     * opening AuthenticationDataActivity and then dismissing.
     */
    public static void showException(String msg, Activity activity) {
        final CommomDialog dialog = new CommomDialog(activity, R.style.dialog, msg,
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Intent i = new Intent(activity, AuthenticationDataActivity.class);
                            activity.startActivity(i);
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").setPositiveButton("去认证").setNegativeButton("取消");

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }


    /**
     * Same pattern as shipped: toast msg, and post Order only on success.
     */
    public static void startService(String id, View view, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/startService", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                ToastUtils.showShort(msg);

            }
        }, true, MyApplication.token, map);

    }


    /**
     * Unlike startService, posts Order on both success and error, so Order subscribers are
     * notified either way.
     */
    public static void refuse(String id, View view, Activity activity) {

        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/refuse", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());

            }
        }, true, MyApplication.token, map);

    }

    /**
     * url is appended directly after the host's trailing slash. The raw response string and the id
     * go unparsed to the grab popup.
     */
    public static void getGrab(String id, String url, View view, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/" + url, 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                SelectPicturePop.showGetGrabPopupWindow(activity, view, data, id, null);
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {

            }
        }, true, MyApplication.token, map);

    }


    /**
     * The password is sent as its StringUtils.md5 hash; amount and img are sent as given. The
     * calling activity finishes on success and on error alike, before the toast on success and
     * after it on error.
     */
    public static void bonus(String payMoney, String password, String img, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", payMoney);
        map.put("password", StringUtils.md5(password));
        map.put("img", img);

        OkHttpUtil.postOkHttpUtil("https://city.example/api/money/bonus", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                activity.finish();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                LogUtils.e(data);
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
                activity.finish();
            }
        }, true, MyApplication.token, map);

    }


    /**
     * Same password hashing and finishing behavior as bonus, without an image field.
     */
    public static void withdraw(String payMoney, String password, Activity activity) {

        Map<String, String> map = new HashMap<>();
        map.put("amount", payMoney);
        map.put("password", StringUtils.md5(password));

        OkHttpUtil.postOkHttpUtil("https://city.example/api/money/withdraw", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String data, String msg, int code) {
                LogUtils.e(data);
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
                activity.finish();
            }

            @Override
            public void onResponseResultError(String data, String msg, int code) {
                ToastUtils.showShort(msg);
                activity.finish();
            }
        }, true, MyApplication.token, map);
    }


    /**
     * 检查与目的地的距离，然后进入完成页面
     */
    public static void isdistance(Order dataBean, Activity activity) {
        // When getPay() is 1 and pay_status is "0", the distance request is skipped and the
        // completion screen opens directly; every other order must pass the server distance check
        // first. getPay_status must be non-null here.
        if (dataBean.getPay() == 1 && (dataBean.getPay_status().equals("0") || dataBean.getPay_status() == "0")) {
            ActivityGoUtil.goCompleteActivity(activity, dataBean);
            if (activity instanceof OrderDetaillActivity) {
                activity.finish();
            }

        } else {
            // Sends the order's destination coordinates and the current position; success then
            // opens the completion screen the same way as the branch above.
            Map<String, String> mapd = new HashMap<>();
            mapd.put("end_lat", dataBean.getEnd_lat());
            mapd.put("end_lng", dataBean.getEnd_lng());
            mapd.put("lat", "" + MyApplication.mCurrentLat);
            mapd.put("lng", "" + MyApplication.mCurrentLon);
            mapd.put("id", "" + dataBean.getId());

            OkHttpUtil.postOkHttpUtil("https://city.example/api/order/isdistance", 122, new MyStringMsgCallback() {
                @Override
                public void onResponseResult(String data, String msg, int code) {
                    ActivityGoUtil.goCompleteActivity(activity, dataBean);
                    if (activity instanceof OrderDetaillActivity) {
                        activity.finish();
                    }

                }

                @Override
                public void onResponseResultError(String data, String msg, int code) {

                    // Mirrors arrival's handling of code 285; other errors toast the data string
                    // rather than msg.
                    if (code == 285) {
                        if (activity instanceof OrderDetaillActivity) {
                            activity.finish();
                        }
                        EventBus.getDefault().post(new Notice("285", "" + dataBean.getId(), msg));
                    } else {
                        ToastUtils.showShort(data);
                    }

                }
            }, true, MyApplication.token, mapd);
        }
    }


}
