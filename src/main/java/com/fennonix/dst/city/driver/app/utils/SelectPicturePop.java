/*
 * Shows the app's PopupWindow dialogs: photo source, pay method, comment, assigned driver, order
 * grab, wallet password, password reset, share target and a month filter. It also has a helper
 * that builds an image path and a helper that sets the activity window's alpha. Each popup method
 * inflates a layout, makes the window full width and content height, and shows it against the
 * anchor view. It then wires tap handlers that dismiss the window and, in some popups, hand a
 * string to the caller's onPayClick or call ShowAlertUtil directly. Every popup method except the
 * grab one stores its window in the static pop and ll_popup fields, and handlers read those fields
 * when tapped. The grab, password and reset popups dim the activity through setBackgroundAlpha and
 * set alpha back to 1 from their dismiss listener.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fennonix.dog.borunlibrary.camera.CropImageUtils;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dog.borunlibrary.view.PasswordInputViewNew;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlestar.ratingstar.RatingStarView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择图片的窗口
 */

public class SelectPicturePop {

    /**
     * Latest window from every show method except showGetGrabPopupWindow. Handlers look it up when
     * tapped, not when created, so pop.dismiss() reaches whichever of those popups was opened most
     * recently.
     */
    static PopupWindow pop;
    /**
     * Root panel of the latest popup's layout; handlers clear its animation right after
     * dismissing.
     */
    static LinearLayout ll_popup;
    /**
     * Shared by the pay and share popups; the pay popup sets it to "ali", its box checked at
     * opening, and the share popup reports the last target tapped.
     */
    static String payType="ali";
    //拍照、截图和选择相册的请求码
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;
    public static final int SELECT_PIC_KITKAT = 3;
    /**
     * Built once when the class loads, from the storage root and a literal equal to
     * IMAGE_FILE_NAME. It does not read that constant, so changing one leaves the other as it was.
     */
    public static File file = new File(Environment.getExternalStorageDirectory(), "mujiImage.jpg");
    /**
     * 拍照和截取图片存放路径
     */
    public static final String IMAGE_FILE_NAME = "mujiImage.jpg";
    public static final String CROP_IMAGE_FILE_NAME = "mujiImagecrop.jpg";
    public static final String FILE_CONTENT_FILEPROVIDER = "com.fennonix.dst.city.driver.app.fileprovider";


    /**
     * Returns the absolute path of "<username>.jpg" directly under the external storage root,
     * creating the root directory first if it is missing; for example "abc" gives
     * "<root>/abc.jpg". A null or empty username returns null, so callers must check the result
     * before building a File from it.
     */
    public static String createImagePath(String username) {
        // Concatenating with "" turns the File into its path string.
        String pic_path = "" + Environment.getExternalStorageDirectory();
        File sdDir = new File(pic_path);
        if (!sdDir.exists()) {
            sdDir.mkdirs();// 创建目录
        }
        File image_path = null;
        if (!TextUtils.isEmpty(username)) {
            image_path = new File(pic_path, username + ".jpg");
        }
        if (image_path == null) {
            return null;
        } else {
            return image_path.getAbsolutePath();
        }
    }




    /**
     * 上传头像的选择层
     */
    public static void showPopupWindow(Activity activity , View view, String status,String btn_text_photo) {
        // This popup sets no focus or outside-touch flags; its own handlers close it from the
        // backdrop, cancel, camera and album buttons.
        pop = new PopupWindow(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(contentView);
        // Gravity.CENTER with zero offsets centers the popup in the window that holds the anchor
        // view.
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.parent);
        Button bt1 = (Button) contentView.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) contentView.findViewById(R.id.item_popupwindows_cancel);

        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
       bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    CropImageUtils.getInstance().takePhoto(activity);
                }else{
                    CropImageUtils.getInstance().takePhoto(activity);
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Status "200" hides the line_tuku row, and any other value, including "", leaves it
        // visible. status must be non-null because equals is called on it.
        if (status.equals("200")) {
            contentView.findViewById(R.id.line_tuku).setVisibility(View.GONE);

        }
        // The album button hands the activity to CropImageUtils.openAlbum and then closes the
        // popup, as the camera button does after takePhoto.
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CropImageUtils.getInstance().openAlbum(activity);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
       bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * 支付方式的选择层
     */

    public static void showPayPopupWindow(Activity activity, View view, String prices, final OnClickListener onClickListener) {
        pop = new PopupWindow(activity);

        View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.choose_paytype_pop, null);
        ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable plus outside-touchable, with a background drawable set, lets outside taps and
        // the back key close the pay popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view_dia_layout);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
        final Button btnCancel_bookname = (Button) view_dia_layout.findViewById(R.id.btn_pay);
       final CheckBox checkboxalipay  = (CheckBox) view_dia_layout.findViewById(R.id.checkboxalipay);
        final CheckBox checkboxweixin  = (CheckBox) view_dia_layout.findViewById(R.id.checkboxweixin);
        // Reset on each opening so a "wx" or "qq" left by an earlier pay or share popup does not
        // carry into this one.
        payType = "ali";
        // The two listeners keep exactly one box checked. Trace: with Alipay checked, tapping
        // WeChat fires the WeChat listener with true, which sets "wx" and unchecks Alipay. That
        // fires this listener with false, and its setChecked calls match the current states, so
        // CompoundButton fires nothing more. Tapping the checked Alipay box to clear it checks
        // WeChat instead, and that listener sets payType to "wx".
        checkboxalipay .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView== checkboxalipay ){
                    if(isChecked){
                        payType = "ali";//ali为支付宝，wx为微信
                        checkboxalipay .setChecked(true);
                        checkboxweixin.setChecked(false);
                    }else{
                        checkboxalipay .setChecked(false);
                        checkboxweixin.setChecked(true);
                    }
                }else{
                    payType = "wx";
                    checkboxalipay .setChecked(false);
                    checkboxweixin.setChecked(true);
                }
            }
        });
        // Mirror of the Alipay listener: checking WeChat selects "wx", and clearing it re-checks
        // Alipay, whose listener then sets "ali".
        checkboxweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView== checkboxweixin){
                    if(isChecked){
                        payType = "wx";
                        checkboxalipay .setChecked(false);
                        checkboxweixin.setChecked(true);
                    }else{
                        checkboxalipay .setChecked(true);
                        checkboxweixin.setChecked(false);
                    }
                }else{
                    payType = "ali";//ali为支付宝，wx为微信
                    checkboxalipay .setChecked(true);
                    checkboxweixin.setChecked(false);
                }
            }
        });
        TextView d_bookname_prices = (TextView) view_dia_layout.findViewById(R.id.tv_bookname_price);
        d_bookname_prices.setText(prices);
        // The backdrop gets an empty handler, so tapping it does nothing here, while the photo,
        // comment and driver popups close on the same tap.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // The btn_pay button closes the popup before calling onPayClick with "ali" or "wx".
        // onClickListener must be non-null, or the tap throws after the popup has already closed.
        btnCancel_bookname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                onClickListener.onPayClick(payType);
            }
        });
    }
    /**
     * 设置页面的透明度
     * @param bgAlpha 1表示不透明
     */
    public static void setBackgroundAlpha(float bgAlpha,Activity activity) {
        // getAttributes returns the window's layout params, and the new alpha only takes effect
        // once setAttributes hands them back. For example, 0.5f makes the activity half
        // transparent behind the grab and password popups, and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 评价弹层
     */

    public static void showCommentPopupWindow(Activity activity, View view, String prices, final OnClickListener onClickListener) {
        // Shows the comment layout with the given price text. Only a backdrop tap, an outside tap
        // or the back key closes it.
        pop = new PopupWindow(activity);

        View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.choose_comment_pop, null);
        ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view_dia_layout);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
        TextView d_bookname_prices = (TextView) view_dia_layout.findViewById(R.id.tv_bookname_price);
        d_bookname_prices.setText(prices);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }


    /**
     * 获得司机弹层
     */

    public static void showGetDriverPopupWindow(final Activity activity, View view, Driver driver, final OnClickListener onClickListener) {
        // Everything, including showing the popup, runs inside the try. A failure after
        // showAtLocation leaves the popup on screen with only the fields set before the throw.
        try {
            // Car images in order, picked by the price entry's id below.
            int[] cheXing = {R.mipmap.che1, R.mipmap.che2, R.mipmap.che3, R.mipmap.che44, R.mipmap.che55};
            pop = new PopupWindow(activity);

            View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.choose_getdriver_pop, null);
            ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view_dia_layout);
            pop.showAtLocation(view, Gravity.CENTER, 0, 0);
            RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
            ImageView d_bookname_prices = (ImageView) view_dia_layout.findViewById(R.id.avator);
            // The avatar loads through GlideImgManager with the application context, not the
            // activity.
            GlideImgManager.glideLoader(MyApplication.mContext, driver.getAvator(), d_bookname_prices);
            // The setters below read Driver fields in order. If getStar() is null or not a number,
            // Float.parseFloat throws and the catch prints it, so the later texts, the car details
            // and the backdrop handler stay unset.
            LogUtils.e(driver.toString());
            ((TextView) view_dia_layout.findViewById(R.id.name)).setText(driver.getName());
            ((RatingStarView) view_dia_layout.findViewById(R.id.star)).setRating(Float.parseFloat(driver.getStar()));
            ((TextView) view_dia_layout.findViewById(R.id.mobile)).setText("电话：" + driver.getMobile());//电话
            ((TextView) view_dia_layout.findViewById(R.id.num)).setText("抢单数：" + driver.getNum());//抢单数
            ((TextView) view_dia_layout.findViewById(R.id.drive_value)).setText("路线：" + driver.getDrive_value());//我的线路
            ((TextView) view_dia_layout.findViewById(R.id.number_plates)).setText(" " + driver.getNumber_plates());
            // Looks up the price entry for the driver's car type through MyApplication. When it is
            // null, the car type, length, load and image views keep their layout defaults.
            CarPrice carPrice = MyApplication.getmInstance().getSingCarPrices(driver.getCar_type());
            LogUtils.e("" + carPrice + "xxxxxxxxx");
            if (carPrice != null) {
                ((TextView) view_dia_layout.findViewById(R.id.car_type)).setText("车型：" + carPrice.getCar_name());//车型
                ((TextView) view_dia_layout.findViewById(R.id.format)).setText("车长：" + carPrice.getFormat());//车长
                ((TextView) view_dia_layout.findViewById(R.id.load)).setText("载重：" + carPrice.getLoad());//载重
                ImageView car = (ImageView) view_dia_layout.findViewById(R.id.car_image);//车型
                // Ids "1" to "5" pick cheXing[0] to cheXing[4], and any other id, such as "7",
                // falls back to cheXing[0]. A null id throws on equals and is caught below.
                if (carPrice.getId() == "1" || carPrice.getId().equals("1")) {
                    car.setImageResource(cheXing[0]);

                } else if (carPrice.getId() == "2" || carPrice.getId().equals("2")) {
                    car.setImageResource(cheXing[1]);
                } else if (carPrice.getId() == "3" || carPrice.getId().equals("3")) {
                    car.setImageResource(cheXing[2]);
                } else if (carPrice.getId() == "4" || carPrice.getId().equals("4")) {
                    car.setImageResource(cheXing[3]);
                } else if (carPrice.getId() == "5" || carPrice.getId().equals("5")) {
                    car.setImageResource(cheXing[4]);
                } else {
                    car.setImageResource(cheXing[0]);
                }
            }
            // A backdrop tap closes the popup; the focus and outside-touch flags also let outside
            // taps and the back key close it.
            parent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获得抢单
     */

    public static void showGetGrabPopupWindow(final Activity activity,final View view, String order,final String order_id,final OnClickListener onClickListener) {
        try {
            // This local shadows the static pop field, so other popups' handlers cannot reach this
            // window. Its own handlers capture this instance.
            final PopupWindow pop = new PopupWindow(activity);
            View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.choose_getgrab_pop, null);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            // Outside taps do not close the grab popup. It closes through the grab button, the
            // close icon, the timer's onFinish, or the back key, since it is focusable.
            pop.setOutsideTouchable(false);
            pop.setContentView(view_dia_layout);
            // Dims the activity before showing. The dismiss listener set below, or the catch on
            // failure, brings alpha back to 1.
            setBackgroundAlpha(0.5f, activity);
            pop.showAtLocation(view, Gravity.CENTER, 0, 0);
            RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);//父容器
            final LinearLayout context_view = (LinearLayout) view_dia_layout.findViewById(R.id.content_view);//动态地址
            TextView tv_dialog_start = (TextView) view_dia_layout.findViewById(R.id.tv_fahuo_address);
            TextView tv_dialog_shouhuo_start = (TextView) view_dia_layout.findViewById(R.id.tv_fahuo_phone);
            TextView dialog_length = (TextView) view_dia_layout.findViewById(R.id.driver_mileage);
            TextView dialog_driver_tiime = (TextView) view_dia_layout.findViewById(R.id.tv_fahuo_time);
            TextView dialog_remark = (TextView) view_dia_layout.findViewById(R.id.tv_remark);
            TextView dialog_price = (TextView) view_dia_layout.findViewById(R.id.order_amount);

            TextView mileage = (TextView) view_dia_layout.findViewById(R.id.mileage);
            // order must be JSON object text; malformed text throws JSONException, which lands in
            // the catch at the end.
            JSONObject jsonObject = new JSONObject(order);
            // optString yields "" for a missing key, so absent fields show as blank or as the
            // fixed text around them.
            tv_dialog_start.setText(jsonObject.optString("start_add") + jsonObject.optString("start_address"));
            tv_dialog_shouhuo_start.setText(jsonObject.optString("start_phone"));
            dialog_driver_tiime.setText(TimeUtilsFennonix.stampToDateAndTime(jsonObject.optString("time")) + "");
            dialog_remark.setText(jsonObject.optString("remark"));
            dialog_price.setText(jsonObject.optString("order_amount"));
            dialog_length.setText("距离现在位置"+jsonObject.optString("driver_mileage")+"公里");
            mileage.setText("(预计总里程"+jsonObject.optString("mileage")+"公里)");


            final TextView tv_grab_dialog = (TextView) view_dia_layout.findViewById(R.id.tv_grab_dialog);//抢单
            // Initial label of 60 seconds before the timer's first tick replaces it.
            tv_grab_dialog.setText("抢单\n" + 60 + "s");
            // A grab tap dismisses first, so the dismiss listener cancels the timer and undims.
            // Then ShowAlertUtil.grab receives the order id, the value 1, the anchor view and the
            // activity.
            tv_grab_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    setBackgroundAlpha(1f, activity);
                    ShowAlertUtil.grab(order_id,1,view,activity);
                }
            });



            Gson mGson = new Gson();
            // end_address must be present, or get throws JSONException. Its toString gives JSON
            // text that Gson reads back as a list of Shipping.
            Object json = jsonObject.get("end_address");
            String endstr = json.toString();
            List<Shipping> endAddress = mGson.fromJson(endstr, new TypeToken<List<Shipping>>() {
            }.getType());//收货地址
            // Places the line_qiang row below the addresses: a fixed 300 dp block plus 55 dp per
            // address. On a screen where 1 dp is 2 px, three addresses give 600 + 3 × 110 = 930 px
            // of top margin.
            int containerHeight = SizeUtils.dp2px(300);
            int itemHeight = SizeUtils.dp2px(55);
            int listHeight = endAddress.size() * itemHeight;
            // One row per Shipping entry is inflated and appended to content_view in list order.
            // An empty list adds no rows and leaves the margin at the 300 dp base.
            for (int i = 0; i < endAddress.size(); i++) {
                Shipping item = endAddress.get(i);
                LinearLayout linearLayout = (LinearLayout) View.inflate(activity, R.layout.choose_getgrab_endaddress_pop, null);
                TextView shipping_phone_order = (TextView) linearLayout.findViewById(R.id.tv_shouhuo_address);
                TextView shipping_num_order = (TextView) linearLayout.findViewById(R.id.tv_shouhuo_phone);
                shipping_phone_order.setText(item.getShipping_add() + item.getShipping_address());
                shipping_num_order.setText("" + item.getShipping_phone());
                context_view.addView(linearLayout);
            }

            // Runs for 60 s with 1 s ticks. Integer division shows 59 when 59,400 ms remain. When
            // it expires, it restores the window alpha and closes the popup. Closing the popup
            // first stops it.
            final CountDownTimer timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_grab_dialog.setText("抢单\n" + millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    setBackgroundAlpha(1f, activity);
                    pop.dismiss();
                }
            }.start();


            // These are new params, so any rules the layout file gave line_qiang are replaced;
            // only horizontal centering and the computed top margin remain.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = containerHeight + listHeight;
            LinearLayout llb = (LinearLayout) view_dia_layout.findViewById(R.id.line_qiang);
            llb.setLayoutParams(lp);

            ((ImageView) view_dia_layout.findViewById(R.id.iv_close_dialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon only dismisses; the dismiss listener cancels the timer and
                    // undims the activity.
                    pop.dismiss();
                }
            });


            // An empty handler, so tapping the backdrop keeps the order shown until a choice, the
            // close icon or the timeout.
            parent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            // Cancels the countdown so onFinish cannot run after a manual close, and undims the
            // activity. It is set after the timer exists because it captures timer.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timer.cancel();
                    setBackgroundAlpha(1f, activity);
                }
            });

        } catch (Exception e) {
            // Any exception from JSON parsing, Gson or a view lookup lands here, and the
            // setBackgroundAlpha(0.5f) dimming is undone.
            e.printStackTrace();
            setBackgroundAlpha(1f, activity);
        }
    }


    /**
     * 输入钱包支付密码的选择层
     */
    @SuppressLint("WrongConstant")
    public static void showPassWordPopupWindow(final Activity activity, View view, final String price, final String url_iamge, String cardNo, String bankName, PasswordInputViewNew.OnFinishListener OnFinishListener) {
        // Withdrawal password popup; outside taps do not close it.
        pop = new PopupWindow(activity);

        View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.wallet_pass_pop, null);
        ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setContentView(view_dia_layout);
        //不遮挡输入法
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With Gravity.CENTER, the y offset of 50 puts the popup 50 px below center.
        pop.showAtLocation(view, Gravity.CENTER, 0, 50);
        setBackgroundAlpha(0.5f, activity);
        RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
        final PasswordInputViewNew passwordView = view_dia_layout.findViewById(R.id.password_view);
        passwordView.setFocusable(true);
        passwordView.setFocusableInTouchMode(true);
        passwordView.requestFocus();
        // Posts the keyboard request 10 ms later on this thread's Handler, so it runs after
        // showAtLocation and requestFocus, and aims it at passwordView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordView, 0);
            }
        }, 10);
        passwordView.setPasswordColor(activity.getResources().getColor(R.color.black));
        passwordView.setOnFinishListener(new PasswordInputViewNew.OnFinishListener() {
            @Override
            public void setOnPasswordFinished() {
                // Acts only when the entered text has reached the view's maximum length, so a
                // partial entry sends nothing.
                if (passwordView.getOriginText().length() == passwordView.getMaxPasswordLength()) {
                    // url_iamge picks the call. Text longer than 5 characters goes to
                    // ShowAlertUtil.bonus with the image, anything else to ShowAlertUtil.withdraw:
                    // "" and "a.png" withdraw, while "ab.png" goes to bonus. url_iamge must be
                    // non-null, or length() throws inside the callback. This handler leaves the
                    // popup open.
                    if (url_iamge.length() > 5) {//提现图片
                        ShowAlertUtil.bonus(price, passwordView.getOriginText(), url_iamge, activity);
                    } else {//普通提现
                        ShowAlertUtil.withdraw(price, passwordView.getOriginText(), activity);
                    }
                }
            }
        });
        ((TextView) view_dia_layout.findViewById(R.id.bank_city)).setText(bankName + " ( " + cardNo + " )");//银行卡尾号
        ((ImageView) view_dia_layout.findViewById(R.id.iv_close_dialog)).setOnClickListener(new View.OnClickListener() {
            // The close icon undims, then dismisses; the dismiss listener sets the same alpha of 1
            // again.
            @Override
            public void onClick(View v) {
                setBackgroundAlpha(1f, activity);
                pop.dismiss();
            }
        });
        TextView d_bookname_prices = (TextView) view_dia_layout.findViewById(R.id.tv_bookname_price);
        d_bookname_prices.setText("提现金额" + price);
        // A backdrop tap also closes this popup, unlike in the grab popup.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setBackgroundAlpha(1f, activity);
                pop.dismiss();
            }
        });
        // Also runs when the back key closes the popup, so that path undims the activity too.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, activity);
            }
        });
    }


    /**
     * 重置支付密码的选择层
     */
    @SuppressLint("WrongConstant")
    public static void showResetPassWordPopupWindow(final Activity activity, View view, final String price, final String url_iamge, String cardNo, String bankName, final OnClickListener onClickListener) {
        // Same layout and input flow as showPassWordPopupWindow. This one allows outside taps to
        // close it, sits centered without an offset, and returns a complete password to the
        // caller.
        pop = new PopupWindow(activity);
        View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.wallet_pass_pop, null);
        ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view_dia_layout);
        //不遮挡输入法
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.5f, activity);
        RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
        // The line_fuwufei row is hidden, and the price text view below shows a prompt instead of
        // an amount.
        view_dia_layout.findViewById(R.id.line_fuwufei).setVisibility(View.GONE);
        final PasswordInputViewNew passwordView = view_dia_layout.findViewById(R.id.password_view);
        passwordView.setFocusable(true);
        passwordView.setFocusableInTouchMode(true);
        passwordView.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordView, 0);
            }
        }, 10);
        passwordView.setPasswordColor(activity.getResources().getColor(R.color.black));
        passwordView.setOnFinishListener(new PasswordInputViewNew.OnFinishListener() {
            @Override
            public void setOnPasswordFinished() {
                if (passwordView.getOriginText().length() == passwordView.getMaxPasswordLength()) {
                    // The full-length password goes to onPayClick before dismissing, so the
                    // callback runs while the popup is still showing; then it closes and the
                    // activity is undimmed.
                    onClickListener.onPayClick(passwordView.getOriginText());
                    pop.dismiss();
                    setBackgroundAlpha(1f, activity);
                }
            }
        });
        ((TextView) view_dia_layout.findViewById(R.id.bank_city)).setText(bankName + " ( " + cardNo + " )");//银行卡尾号
        ((ImageView) view_dia_layout.findViewById(R.id.iv_close_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                setBackgroundAlpha(1f, activity);
            }
        });
        TextView d_bookname_prices = (TextView) view_dia_layout.findViewById(R.id.tv_bookname_price);
        d_bookname_prices.setText("请输入钱包支付密码,以验证身份");
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                setBackgroundAlpha(1f, activity);
            }
        });

        // Undims on every dismiss, including outside taps allowed by setOutsideTouchable(true).
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, activity);
            }
        });
    }


    /**
     * 分享
     */

    public static void showSharePopupWindow(Activity activity, View view, String getshare_url, final OnClickListener onClickListener) {
        // Share target popup; each tile writes its code into the shared payType before reporting
        // it.
        pop = new PopupWindow(activity);

        View view_dia_layout = activity.getLayoutInflater().inflate(R.layout.choose_share_pop, null);
        ll_popup = (LinearLayout) view_dia_layout.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view_dia_layout);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        RelativeLayout parent = (RelativeLayout) view_dia_layout.findViewById(R.id.parent);
        final Button btnCancel_bookname = (Button) view_dia_layout.findViewById(R.id.btn_pay);
        final LinearLayout ll_qq = (LinearLayout) view_dia_layout.findViewById(R.id.ll_qq);
        final LinearLayout ll_alipay = (LinearLayout) view_dia_layout.findViewById(R.id.ll_alipay);
        final LinearLayout ll_wechat = (LinearLayout) view_dia_layout.findViewById(R.id.ll_wechat);

        // The QQ, Alipay and WeChat tiles set payType to "qq", "ali" or "wx", close the popup,
        // then pass that code to onPayClick.
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               payType = "qq";
                pop.dismiss();
                ll_popup.clearAnimation();
                onClickListener.onPayClick(payType);
            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "ali";
                pop.dismiss();
                ll_popup.clearAnimation();
                onClickListener.onPayClick(payType);
            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(""+v);
                payType = "wx";
                pop.dismiss();
                ll_popup.clearAnimation();
                onClickListener.onPayClick(payType);
            }
        });
        // A backdrop tap closes the popup without calling onPayClick and without clearing
        // ll_popup's animation.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // btn_pay reports payType without setting it. Because a tile tap closes this popup, the
        // value comes from an earlier pay or share popup, or is the initial "ali" if none has set
        // it.
        btnCancel_bookname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                onClickListener.onPayClick(payType);
            }
        });


        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }



    /**
     * 司机承运主页-筛选-候的选择层
     */

    public static void showPopupWindowDriverDispatchChooseType(final Activity activity, View view, String type, final OnClickListener onClickListener) {
        // Month filter dropdown. The whole body is inside the try, so an exception after
        // showAsDropDown leaves the popup shown with only the work done so far.
        try {
            pop = new PopupWindow(activity);
            View contentView = activity.getLayoutInflater().inflate(R.layout.item_popupwindows_choose_type_driver_dispatch, null);
            ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setContentView(contentView);
            pop.setOutsideTouchable(true);
            // showAsDropDown anchors the popup just below view instead of centering it like the
            // other popups.
            pop.showAsDropDown(view);
            TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
            TextView tv_yi_jiesuan = (TextView) contentView.findViewById(R.id.tv_yi_jiesuan);
            TextView tv_wei_jiesuan = (TextView) contentView.findViewById(R.id.tv_wei_jiesuan);
            TextView tv_offline = (TextView) contentView.findViewById(R.id.tv_offline);
            TextView tv_offline_five = (TextView) contentView.findViewById(R.id.tv_offline_five);
            TextView tv_offline_sixe = (TextView) contentView.findViewById(R.id.tv_offline_sixe);

            // Two parallel lists: monthYuList gives the display labels and monthNoYuelist the
            // values reported. Both need at least six entries, or get() throws
            // IndexOutOfBoundsException into the catch.
            List<String> monthYuList = TimeUtilsFennonix.get6MonthYu();
            final List<String> monthNoYuelist = TimeUtilsFennonix.get6MonthNoYu();
            // Only rows 2 to 5 take labels from the list; tv_all and tv_yi_jiesuan keep their
            // layout text but still report entries 0 and 1.
            tv_wei_jiesuan.setText(monthYuList.get(2));
            tv_offline.setText(monthYuList.get(3));
            tv_offline_five.setText(monthYuList.get(4));
            tv_offline_sixe.setText(monthYuList.get(5));

            // Each row closes the popup and sends the monthNoYuelist entry at its own index; for
            // example, tapping tv_offline, row 3, sends monthNoYuelist.get(3).
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(0));
                }
            });

            tv_yi_jiesuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(1));
                }
            });

            tv_wei_jiesuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(2));
                }
            });

            tv_offline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(3));
                }
            });

            tv_offline_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(4));
                }
            });

            tv_offline_sixe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    onClickListener.onPayClick(monthNoYuelist.get(5));
                }
            });
        } catch (Exception e) {
            // Failures only print the stack trace; no callback runs.
            e.printStackTrace();
        }
    }


}
