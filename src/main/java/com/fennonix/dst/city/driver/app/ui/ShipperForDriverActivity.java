/*
 * Lets a shipper place an order with one chosen driver: it shows the driver's profile and vehicle,
 * collects a sender address, a main receiver and up to four extra receivers, and posts the order.
 * Addresses come back from picker activities through onActivityResult as Shipping objects, which
 * are stored in fields or as view tags. On confirm, getAddress turns the receivers into JSON and
 * index sends it with the sender, timing and car type. A successful response opens
 * ConfirmOrderActivity with the server reply and the full address list. The driver must arrive as
 * the "driver" extra before any view is set up.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dog.borunlibrary.view.picker.DatePicker;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.google.gson.Gson;
import com.idlestar.ratingstar.RatingStarView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShipperForDriverActivity extends BaseTitleAcitvity {
    /**
     * Extra receivers read from the tagged rows by getAddress; it is cleared and rebuilt on every
     * confirm.
     */
    List<Shipping> shippingList = new ArrayList<>();
    ToggleButton tglSound ;
    Driver mDriver;
    ImageView avator,car_image;
    TextView name,num,mobile,drive_value,number_plates,car_type,format,load ;
    EditText et_remark ;
    TextView tv_fahuo,tv_fahuo_phone,tv_fahuo_address;
    TextView tv_shouhuohuo , tv_shouhuo_phone , tv_shouhuo_address,fahuo_time ;
    private LinearLayout ll_upload_view  ;
    private Dialog download_APK_dialog;
    private Button btn_dialog_dowanload_file, btn_dialog_apk_close;
    ImageButton fahuo_address ;
    LinearLayout content_view  ;
    ImageButton ibn_add  ;
    LinearLayout line_fahuo , lin_shouhuo  ;
    private ListView lv_upload_content;
    private Calendar birthdayTime = Calendar.getInstance();
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Calendar mycalendar ;
    /**
     * "1" means ship now and "0" means scheduled; the toggle switches it and index reads it to
     * choose how the time field is built.
     */
    String is_now = "1" ;
    /**
     * Extra receiver rows keyed by itemId; the same key is set as the tag on each row's delete
     * button and pick text, so click handlers can find their row.
     */
    HashMap<Integer, LinearLayout> conditions = new HashMap<>();
    /**
     * Grows by one for each row created and is never reduced, so a deleted row's key is never
     * reused.
     */
    int itemId = 0 ;
    private int currClickId = 0;
    /**
     * Child index in content_view where the next extra row is inserted; it starts at 3 and stays
     * equal to 3 plus the number of rows, as adds raise it and deletes lower it.
     */
    private int position = 3 ;
    /**
     * Receiver JSON produced by getAddress and posted as the "address" field.
     */
    String json  = "" ;
    String car_type_id = "1" ;
    /**
     * Comes from the main receiver's picker result, not from the remark text box.
     */
    String  remark = "" ;
    //标签布局
    private TagFlowLayout mFlowLayout;
    private String[] mVals = new String[]{
            "需要搬运","拍照回单","纸质回单" };
    /**
     * Vehicle pictures picked by car-price id in initView: id "1" to "5" map to index 0 to 4.
     */
    private int[] imgs = {R.mipmap.che1 ,R.mipmap.che2 ,R.mipmap.che3 ,R.mipmap.che44 , R.mipmap.che55  };

    public int requestCodeFahuo = 1;
    public int requestCodeShouhuo = 2;
    public int requestCodeShouhuoMul = 3;
    /**
     * Order sent onward: the main receiver first, then the extras; index puts the sender in front
     * only after a successful response.
     */
    List<Shipping> shippingsGo = new ArrayList<>();
    Shipping shippingFahuo, shippingShouhuo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("发货");
        setContentView(R.layout.activity_shipper_for_driver);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView(View currentFocus) {
        // mDriver is set in initData, so that must run before this method.
        car_type_id = mDriver.getCar_type() ;
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        avator = findViewById(R.id.avator);
        car_image = findViewById(R.id.car_image);
        GlideImgManager.glideLoader(MyApplication.mContext,mDriver.getAvator(), avator);
        name = findViewById(R.id.name);
        num = findViewById(R.id.num);
        mobile = findViewById(R.id.mobile);
        drive_value = findViewById(R.id.drive_value);
        number_plates = findViewById(R.id.number_plates);
        car_type = findViewById(R.id.car_type);
        format = findViewById(R.id.format);
        load = findViewById(R.id.load);
        findViewById(R.id.image_send).setVisibility(View.GONE);
        name.setText(mDriver.getName());
        RatingStarView rsv = findViewById(R.id.star);
        // The star value is parsed as a float, so it must be a numeric string.
        rsv.setRating(Float.parseFloat(mDriver.getStar()));
        num.setText("抢单数：" + mDriver.getNum());
        mobile.setText("电话：" + mDriver.getMobile());
        drive_value.setText("路线：" + mDriver.getDrive_value());
        number_plates.setText(" " + mDriver.getNumber_plates());
        // Vehicle text and picture are filled only when a price entry exists for the driver's car
        // type; otherwise those views keep their layout defaults.
        CarPrice  singCarPrices = MyApplication.getmInstance().getSingCarPrices(mDriver.getCar_type());
        if(singCarPrices!=null){
            car_type.setText("车型：" + singCarPrices.getCar_name());
            format.setText("车长：" + singCarPrices.getFormat());
            load.setText("载重：" + singCarPrices.getLoad());
            // Maps the price id to a picture, for example id "3" gives imgs[2]; any id outside "1"
            // to "5" falls back to imgs[0].
            if(singCarPrices.getId()=="1"||singCarPrices.getId().equals("1"))
            {
                car_image.setBackgroundResource(imgs[0]);
            }else if(singCarPrices.getId()=="2"||singCarPrices.getId().equals("2"))
            {
                car_image.setBackgroundResource(imgs[1]);
            }else if(singCarPrices.getId()=="3"||singCarPrices.getId().equals("3"))
            {
                car_image.setBackgroundResource(imgs[2]);
            }else if(singCarPrices.getId()=="4"||singCarPrices.getId().equals("4"))
            {
                car_image.setBackgroundResource(imgs[3]);
            }else if(singCarPrices.getId()=="5"||singCarPrices.getId().equals("5"))
            {
                car_image.setBackgroundResource(imgs[4]);
            }else {
                car_image.setBackgroundResource(imgs[0]);
            }
        }
        et_remark = findViewById(R.id.et_remark);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(MyApplication.mContext).inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // Rebuilds the remark box from all selected tags on each change, replacing what was typed,
        // with two spaces after each tag; selecting tags 0 and 2 gives mVals[0], two spaces,
        // mVals[2], two spaces, in set order.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                StringBuffer sb = new StringBuffer();
                for (int a : selectPosSet) {
                    sb.append(mVals[a] + "  ");
                }
                et_remark.setText(sb.toString());
            }
        });

        initFahuo();

    }

    private void initFahuo() {
        // 发货
        tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
        fahuo_address = (ImageButton) findViewById(R.id.fahuo_address);
        line_fahuo = (LinearLayout) findViewById(R.id.line_fahuo);
        tv_fahuo_phone = (TextView) findViewById(R.id.tv_fahuo_phone);
        tv_fahuo_address = (TextView) findViewById(R.id.tv_fahuo_address);
        tv_fahuo.setOnClickListener(this);
        fahuo_address.setOnClickListener(this);
        // 收货
        tv_shouhuohuo =  (TextView)findViewById(R.id.tv_shouhuohuo);
        lin_shouhuo = (LinearLayout)findViewById(R.id.lin_shouhuo);
        tv_shouhuo_phone = (TextView)findViewById(R.id.tv_shouhuo_phone);
        tv_shouhuo_address = (TextView)findViewById(R.id.tv_shouhuo_address);
        tv_shouhuohuo.setOnClickListener(this);
        // 发货时间
        fahuo_time = (TextView) findViewById(R.id.fahuo_time);
        fahuo_time.setOnClickListener(this);
        tglSound = (ToggleButton) findViewById(R.id.tglSound);
        // Checked means ship now, so the time picker text is hidden; unchecked shows it so a time
        // can be chosen.
        tglSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tglSound.isChecked()) {
                    is_now  = "1" ;
                    fahuo_time.setVisibility(View.GONE);
                } else {
                    is_now = "0" ;
                    fahuo_time.setVisibility(View.VISIBLE);
                }
            }
        });
        mycalendar = Calendar.getInstance();
        // 收货
        content_view = (LinearLayout)findViewById(R.id.content_view);
        ibn_add = (ImageButton) findViewById(R.id.ibn_add)  ;
        ibn_add.setOnClickListener(this);

    }

    /**
     * Adds one extra receiver row, or refuses once more than three exist: sizes 0 to 3 each add a
     * row, so at most four extra rows sit beside the main receiver.
     */
    private void createConditon() {
        Set<Map.Entry<Integer, LinearLayout>> set = conditions.entrySet() ;
        LogUtils.e(set.size());
        if (set.size()>3){
            ToastUtils.showShort("最多添加5个收货地址");
            return;
        }
        LinearLayout includeView = (LinearLayout) View.inflate(this, R.layout.item_main_end, null);
        ImageView imageView = (ImageView) includeView.findViewById(R.id.ibn_del);
        // The row key is stored on the delete button so the click can remove the right row even
        // after others are deleted.
        imageView.setTag(itemId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delId = (int) v.getTag();
                //2.从父容器中删除子view
                content_view.removeView(conditions.get(delId));
                //3.从容器里移除记录的子view
                conditions.remove(delId);
                // Keeps position at 3 plus the row count, so the next insert still lands after the
                // remaining rows.
                position--;
            }
        });
        TextView textView = (TextView) includeView.findViewById(R.id.tv_shouhuohuo_mul);
        // The activity handles this click; the tag set on the next line lets onWidgetClick record
        // which row asked for an address.
        textView.setOnClickListener(this);
        textView.setTag(itemId);
        conditions.put(itemId, includeView);
        //1.把view对象添加到视图上
        content_view.addView(includeView, position);
        position++;
        itemId ++ ;
    }

    /**
     * Builds json from the main receiver followed by the extra receivers, in the order the map's
     * entry set gives them, reversed. It runs before the confirm handler checks that the main
     * receiver exists.
     */
    private void getAddress() {
        Set<Map.Entry<Integer, LinearLayout>> set = conditions.entrySet() ;
        LogUtils.e(set.size());
        LogUtils.e(set);
        // Both lists are cleared first, so repeated confirms do not pile up entries.
        shippingList.clear();
        for (Iterator it =  set.iterator();it.hasNext();){
            Map.Entry entry = (Map.Entry) it.next();
            LinearLayout row = (LinearLayout) entry.getValue();
            TextView tv = (TextView)row.findViewById(R.id.tv_shouhuo_phone_mul) ;
            // The Shipping is the tag set in onActivityResult when this row's address was picked.
            // A row never picked has no tag, so it is left out.
            Shipping  shipping = (Shipping) tv.getTag() ;
            LogUtils.e(shipping);
            if (shipping != null) shippingList.add(shipping) ;
        }
        Gson gson = new Gson() ;
        shippingsGo.clear();
        // The main receiver always takes index 0, ahead of the extras.
        shippingsGo.add(0,shippingShouhuo) ;
        if ( shippingList.size()>0)    Collections.reverse(shippingList);
        shippingsGo.addAll(shippingList);
        json = gson.toJson(shippingsGo);
        LogUtils.e(json);
    }

    /**
     * Posts the order form and, on success, opens the confirm screen. It reads shippingFahuo, so
     * the caller must check that a sender was picked.
     */
    private void index() {
        Map map = new HashMap<>() ;
        long currentTimeMillis = System.currentTimeMillis();
        // Ship-now orders send the current time in whole seconds, for example 12,345,678 ms
        // becomes 12345.
        long l = currentTimeMillis / 1000;
        map.put("car_type",car_type_id+"") ;
        if (is_now.equals("1")||is_now=="1"){
            map.put("time",l+"") ;
        }else{
            try {
                String s = fahuo_time.getText().toString();
                // Scheduled orders send the picker text converted to a timestamp. If parsing
                // throws, only a toast is shown and no request is sent.
                map.put("time",TimeUtilsFennonix.dateToStampTimeM(s)+"") ;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("请选择预约发货的时间");
                return;
            }
        }
        map.put("start_add",shippingFahuo.getShipping_add()) ;
        map.put("start_address",shippingFahuo.getShipping_address()) ;
        // The sender's coordinates come from the Shipping object's end_lng and end_lat fields.
        map.put("start_lng",shippingFahuo.getEnd_lng()) ;
        map.put("start_lat",shippingFahuo.getEnd_lat()) ;
        map.put("remark",remark) ;
        map.put("is_now",is_now) ;
        map.put("address",json) ;
        // The sender phone and city come from stored preferences, not from the form.
        map.put("start_phone",PreferencesDB.getInstance().getMujiUserName());
        map.put("city",PreferencesDB.getInstance().getCurrentCity());
        map.put("driver_id",mDriver.getId());
        // Sent with request id 111, the app token and the form map.
        OkHttpUtil.postOkHttpUtil("https://freight.example/shipper/index/index", 111, new MyStringCallback() {

            @Override
            public void onResponseResult(String backResult, int requestId) {
                LogUtils.e(backResult);
                try {
                    Intent intent = new Intent(ShipperForDriverActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("data", backResult);
                    // Puts the sender in front, so ConfirmOrderActivity receives sender, main
                    // receiver, then extras. getAddress clears the list before the next confirm.
                    shippingsGo.add(0,shippingFahuo) ;
                    intent.putExtra("address", (Serializable) shippingsGo);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int errId) {
                LogUtils.e(result);
                ToastUtils.showShort(result);
            }
        }, true, MyApplication.token,map) ;
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                break;
            // Builds json first, then sends only when both a sender and a main receiver have been
            // picked; otherwise a toast asks for both.
            case R.id.btn_confirm:
                LogUtils.e(mDriver);
                getAddress();
                if (shippingFahuo!=null && shippingShouhuo != null ){
                    index();
                }else {
                    ToastUtils.showShort("请填写发货地址和收货地址");
                }
                break;
            case R.id.ibn_add:
                createConditon();
                break;
            case R.id.tv_fahuo:
            case R.id.fahuo_address:
                Intent intent = new Intent(this, PickLocationActivity.class);
                startActivityForResult(intent, requestCodeFahuo);
                break;
            case R.id.tv_shouhuohuo:
                Intent intentShouHuo = new Intent(this, DeliveryAddressActivity.class);
                startActivityForResult(intentShouHuo, requestCodeShouhuo);
                break;
            case R.id.tv_shouhuohuo_mul:
                // Remembers which extra row was tapped so its result can be routed back to that
                // row in onActivityResult.
                currClickId = (int)view.getTag();
                Intent intentShouHuoMul = new Intent(this, DeliveryAddressActivity.class);
                // Both flags go to DeliveryAddressActivity for the extra-receiver pick; the main
                // receiver pick sends neither.
                intentShouHuoMul.putExtra("isAdd",true) ;
                intentShouHuoMul.putExtra("isReturn",true) ;
                startActivityForResult(intentShouHuoMul, requestCodeShouhuoMul);
                break;
            case R.id.fahuo_time:
                int Year2 = mycalendar.get(Calendar.YEAR);
                int Day2 = mycalendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based and is passed to the picker as is.
                int Month2 = mycalendar.get(Calendar.MONTH);
                DatePicker picker = new DatePicker(this, true,
                        Year2, Month2, Day2);
                picker.setOnDateTimeSetListener(new DatePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DatePicker datePicker, String time) {
                        birthdayTime = datePicker.getTime();
                        // The shown text is the picked date as yyyy-MM-dd, a hyphen, then the
                        // picker's time string; index parses this text for scheduled orders.
                        fahuo_time.setText(formatter.format(birthdayTime.getTime()) + "-" + time);
                    }
                });
                picker.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void initData(Bundle intentFrom) {
        // Fails if the launching intent has no "driver" extra of type Driver.
        mDriver = (Driver) intentFrom.getSerializable("driver") ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch treats any non-null data as a completed pick; resultCode is not checked.
        if (requestCode == requestCodeFahuo) {
            if (data != null) {
                tv_fahuo.setVisibility(View.GONE);
                line_fahuo.setVisibility(View.VISIBLE);
                Bundle extra = data.getExtras();
                String result = extra.getString("return");
                LogUtils.e(result);
                // The sender row shows the user's stored phone with the address string from the
                // "return" extra.
                tv_fahuo_phone.setText(PreferencesDB.getInstance().getMujiUserName());
                tv_fahuo_address.setText(result);
                // Holding the sender here is what lets confirm go ahead; the tag keeps a copy on
                // the address view.
                shippingFahuo = (Shipping) data.getSerializableExtra ("shipping");
                LogUtils.e(shippingFahuo);
                tv_fahuo_address.setTag(shippingFahuo);

            }
        }else if (requestCode == requestCodeShouhuo) {
            if (data != null) {
                tv_shouhuohuo.setVisibility(View.GONE);
                lin_shouhuo.setVisibility(View.VISIBLE);
                shippingShouhuo = (Shipping) data.getSerializableExtra ("shipping");
                LogUtils.e(shippingShouhuo);
                tv_shouhuo_phone.setText(shippingShouhuo.getShipping_phone()+"  "+shippingShouhuo.getShipping_name());
                tv_shouhuo_address.setText(shippingShouhuo.getShipping_add()+shippingShouhuo.getShipping_address());
                // The remark sent with the order comes only from this result.
                remark = data.getStringExtra("remark") ;
                tv_shouhuo_address.setTag(shippingShouhuo);
            }
        }else if (requestCode == requestCodeShouhuoMul) {
            if (data != null) {
                // Finds the row recorded by onWidgetClick when the row's pick text was tapped.
                LinearLayout viewById = conditions.get(currClickId) ;
                TextView mul = (TextView)viewById.findViewById(R.id.tv_shouhuohuo_mul);
                mul.setVisibility(View.GONE);
                LinearLayout linearLayout = (LinearLayout)viewById.findViewById(R.id.lin_shouhuo_mul);
                linearLayout.setVisibility(View.VISIBLE);
                Shipping serializableExtra = (Shipping) data.getSerializableExtra("shipping");
                LogUtils.e(serializableExtra);
                TextView textView = (TextView)viewById.findViewById(R.id.tv_shouhuo_phone_mul);
                textView.setText(serializableExtra.getShipping_phone()+"  "+ serializableExtra.getShipping_name());
                TextView textViewAdd = (TextView)viewById.findViewById(R.id.tv_fahuo_address_mul);
                textViewAdd.setText(serializableExtra.getShipping_add()+serializableExtra.getShipping_address());
                // getAddress reads this tag, so an extra row counts only once an address has been
                // picked for it.
                textView.setTag(serializableExtra);
            }
        }
    }


    /**
     * The dialog is shown before its content is set, then its window is centred and sized to 85%
     * of the screen width, for example 1080 px becomes 918.
     */
    private void show_dialog_DownLoadAPK() {
        download_APK_dialog = new Dialog(this, R.style.cursondialog);
        download_APK_dialog.show();
        download_APK_dialog.setCanceledOnTouchOutside(false);  // 不可取消
        Window window = download_APK_dialog.getWindow();
        window.setContentView(R.layout.download_apk_dialog);
        window.setWindowAnimations(R.style.set_dialog_animation);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (getScreenWidth(this) * 0.85);//屏幕宽度
        window.setLayout(attributes.width, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById_update(window);
    }

    /**
     * Reads the width in pixels from the default display's metrics.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * Both dialog buttons only dismiss the dialog; the download button has no other action.
     */
    private void findViewById_update(Window window) {
        btn_dialog_dowanload_file = (Button) window.findViewById(R.id.btn_dialog_dowanload_file);
        btn_dialog_apk_close = (Button) window.findViewById(R.id.btn_dialog_apk_close);
        btn_dialog_dowanload_file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                download_APK_dialog.dismiss();
            }
        });
        btn_dialog_apk_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (download_APK_dialog != null) {
                    download_APK_dialog.dismiss();
                }
            }
        });
    }


    public void getHttpsHtml() {
    }


}
