/*
 * Runs the shipper's main screen: a Baidu map with the device's own position, heading and nearby
 * drivers, a pager of car-type prices for the current city, pickup and delivery address forms, and
 * a send button that requests a quote and opens ConfirmOrderActivity. onCreate asks for
 * permissions and calls initView, which wires the views and the side drawer, starts location
 * updates and loads the drawer header through getLeft. The first location fix that carries a city
 * loads nearby drivers and car prices and stores the city and position. Picker screens return
 * through onActivityResult into shippingFahuo, shippingShouhuo and the row tags; img_send runs
 * getAddress and then index to post them. onResume refreshes the latest order and starts the
 * orientation sensor, onStop stops it, and onDestroy releases location, map and EventBus.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.permission.BasePermisitionActivity;
import com.fennonix.dog.borunlibrary.permission.impl.PermissionUsage;
import com.fennonix.dog.borunlibrary.permission.impl.QuestPermissionListener;
import com.fennonix.dog.borunlibrary.transform.GlideCircleTransform;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.ViewPagerAdapter;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Exit;
import com.fennonix.dst.city.driver.app.bean.NearbyDriver;
import com.fennonix.dst.city.driver.app.bean.NewOrder;
import com.fennonix.dst.city.driver.app.bean.Notice;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.jupshreceiver.TagAliasOperatorHelper;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.ShowAlertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONObject;

public class OwnerMainActivity extends BasePermisitionActivity implements View.OnClickListener, SensorEventListener, OnGetGeoCoderResultListener {
    /**
     * Filled from the first location fix that carries a city, and empty until then; index() sends
     * it as "city" and getCarprice uses it to load the prices.
     */
    String currentCity="";
    private MapView mMapView = null;
    /**
     * "1" means ship now and index() sends the current time in seconds. "0" means a booked time,
     * which index() parses from the fahuo_time text. tglSound switches between the two.
     */
    String is_now = "1";
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Heading from the previous sensor event; onSensorChanged compares each new reading with it to
     * decide whether to redraw the location.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Starting coordinates, used only if onSensorChanged rebuilds the location data before
     * MyLocationListenner has written a real fix.
     */
    private double mCurrentLat = 22.542496;
    private double mCurrentLon = 113.962019;
    /**
     * Accuracy radius of the last fix, kept so that a heading-only update in onSensorChanged can
     * rebuild MyLocationData without a new fix.
     */
    private float mCurrentAccracy;
    private Context mContext;
    BaiduMap mBaiduMap;
    private MyLocationData locData;
    // UI相关
    private SensorManager mSensorManager;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * Fill and stroke colours for the accuracy circle, passed to MyLocationConfiguration in
     * initView.
     */
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;
    LocationClient mLocClient;
    /**
     * Set to false only inside MyLocationListenner, after the first fix that reports a city, so
     * the one-time loads run once per activity.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Parallel lists for the rows built by addContent: index i in listIBTNAdd, in listIBTNDel and
     * in llContentView refers to the same row, which is how deleteContent removes matching
     * entries.
     */
    private LinkedList<ImageButton> listIBTNAdd;
    private LinkedList<ImageButton> listIBTNDel;
    /**
     * View id for the next add button built by addContent; the row's delete button is placed
     * LEFT_OF this id, so the id must be set before it is incremented.
     */
    private int btnIDIndex = 1000;
    /**
     * Height, in pixels, of each EditText that addContent creates.
     */
    private int iETContentHeight = 0;// 显示的整个内容高度，包括顶部、底部
    /**
     * Multiplier for the 5-unit margins and paddings in addContent; at 1.0 each one is 5 px.
     */
    private float fDimRatio = 1.0f;
    private LinearLayout llContentView;
    ImageView img_back;
    ImageView img_send;
    ImageButton ibn_add;
    LinearLayout content_view;
    /**
     * Extra delivery rows keyed by itemId. The key is also stored as the tag of the row's delete
     * icon and of its address label, so a click finds its own row.
     */
    HashMap<Integer, LinearLayout> conditions = new HashMap<>();
    /**
     * Next key for conditions. It only ever increases, so a deleted row's key is not reused.
     */
    int itemId = 0;
    /**
     * Key of the extra row whose address picker is open; onActivityResult reads it to find which
     * row receives the result.
     */
    private int currClickId = 0;
    LinearLayout line_fahuo;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    TextView tv_fahuo, tv_shouhuohuo, tv_fahuo_phone, tv_shouhuo_phone, tv_fahuo_address,
            tv_shouhuo_address, title, fahuo_time,tv_order_id,start_add,end_add,end_address,
            start_address,tv_order_pay_staus,tv_order_msg;
    ImageButton fahuo_address;
    /**
     * Child index in content_view where the next extra row is inserted. It starts at 3, so the
     * first row goes in as the fourth child; it goes up on each add and down on each delete, so
     * new rows land after the existing ones.
     */
    private int position = 3;
    /**
     * Time of the last back press; onKeyDown compares the next press against it for the two-press
     * exit.
     */
    private long mExitTime;
    LinearLayout lin_shouhuo;
    /**
     * Rebuilt by getAddress on each send from the Shipping tags of the extra rows.
     */
    List<Shipping> shippingList = new ArrayList<>();
    /**
     * Pickup address from PickLocationActivity and main delivery address from
     * DeliveryAddressActivity; img_send calls index() only when both are non-null.
     */
    Shipping shippingFahuo;
    Shipping shippingShouhuo;
    /**
     * Date last chosen in the custom picker; formatter writes its yyyy-MM-dd part at the start of
     * the fahuo_time text.
     */
    private Calendar birthdayTime = Calendar.getInstance();
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * JSON of shippingsGo as built by getAddress, sent as the "address" parameter.
     */
    String json = "";
    /**
     * Id of the CarPrice on the selected pager page. It stays "1" until the page changes, because
     * onPageSelected fires only on a change.
     */
    String car_type = "1";
    /**
     * Remark returned with the main delivery address and sent unchanged by index().
     */
    String remark = "";
    ViewPager mViewPager;
    private List<View> listViews = null;
    ViewPagerAdapter adapter;
    ImageView iv_shouqi;
    /**
     * Car prices in pager order; getCarprice appends to it and onPageSelected reads it by page
     * position.
     */
    List<CarPrice> data = new ArrayList<>();
    private int index = 0;
    /**
     * Car pictures chosen in getCarprice by CarPrice id "1" to "5"; any other id uses the first
     * picture.
     */
    private int[] imgs = {R.mipmap.che1, R.mipmap.che2, R.mipmap.che3, R.mipmap.che44, R.mipmap.che55};
    ImageView subtitle;
    ToggleButton tglSound;
    /**
     * Delivery list made by getAddress: the main delivery address first, then the extra rows.
     * After a quote arrives, index() puts the pickup at index 0 before passing the list on.
     */
    List<Shipping> shippingsGo = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell apart the pickup picker, the main delivery
     * picker and an extra-row delivery picker.
     */
    public int requestCodeFahuo = 1;
    public int requestCodeShouhuo = 2;
    public int requestCodeShouhuoMul = 3;
    ImageView avator;
    TextView name,order_amount,order_num;
    View order_msg;
    /**
     * Initialises the screen in order: translucent status bar, permission request, layout and
     * views, push alias and EventBus registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar is only requested from KITKAT upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mContext=this;
        // On full grant, location is restarted through initMyLocation; on partial denial the base
        // class's onResumeCheckPermission handles it. initMyLocation stops any running client
        // first, so this and the call in initView leave a single LocationClient.
        requestRuntimePermission(PermissionUsage.ALL, new QuestPermissionListener() {
            @Override
            public void doAllPermissionGrant() {
                initMyLocation();
            }

            @Override
            public void denySomePermission() {
                onResumeCheckPermission();
            }

            @Override
            public void doAllPermissionAllow() {

            }

        });
        // The layout must be set before initView, because initView looks up every view and
        // attaches listeners to them.
        setContentView(R.layout.activity_owner_main);
        initView();
        // Registers this user's push alias as MyApplication.uid, with action code 2 and
        // isAliasAction true as TagAliasOperatorHelper reads them, under the helper's shared
        // sequence number.
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        tagAliasBean.alias = MyApplication.uid;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        // Registration lets the onEventMainThread methods receive Exit and Notice events on the
        // main thread; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }


    /**
     * Looks up and wires every view, sets up the map and starts location. initFahuo and viewSwitch
     * run first; getLeft runs last because its callback writes to the drawer header views assigned
     * just before it.
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.id_drawer_layout);
        mNavigationView = findViewById(R.id.nv_menu_left);
        // Each drawer entry opens its screen and then closes the drawer; returning false means the
        // tapped item is not shown as selected.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_order:
                        startActivity(new Intent(mContext, MyWayBillActivity.class));
                        break;
                    case R.id.nav_owner:
                        startActivity(new Intent(mContext, OwnerDataActivity.class));
                        break;
                    case R.id.nav_address:
                        startActivity(new Intent(mContext, CommonAddressListActivity.class));
                        break;
                    case R.id.nav_driver:
                        startActivity(new Intent(mContext, CooperativeDriverListActivity.class));
                        break;
                    case R.id.nav_fankui:
                        startActivity(new Intent(mContext, FeedBackActivity.class));
                        break;
                    case R.id.nav_setting:
                        startActivity(new Intent(mContext, SettingActivity.class));
                        break;

                }
                mDrawerLayout.closeDrawer(Gravity.START);
                return false;
            }
        });
        title = (TextView) findViewById(R.id.title);
        fahuo_time = (TextView) findViewById(R.id.fahuo_time);
        fahuo_time.setOnClickListener(this);
        initFahuo();
        viewSwitch();
        subtitle = (ImageView) findViewById(R.id.subtitle);
        subtitle.setOnClickListener(this);
        tglSound = (ToggleButton) findViewById(R.id.tglSound);
        // Checked means ship now, so the time field is hidden. Unchecked shows fahuo_time so a
        // booked time can be picked before sending.
        tglSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tglSound.isChecked()) {
                    is_now = "1";
                    fahuo_time.setVisibility(View.GONE);
                } else {
                    is_now = "0";
                    fahuo_time.setVisibility(View.VISIBLE);
                }
            }
        });

        img_send = (ImageView) findViewById(R.id.img_send);
        img_send.setOnClickListener(this);
        content_view = (LinearLayout) findViewById(R.id.content_view);
        ibn_add = (ImageButton) findViewById(R.id.ibn_add);
        ibn_add.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The page index maps straight into data, which holds because getCarprice builds the pages
        // in data order.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                car_type = data.get(position).getId();
                LogUtils.e(data.get(position));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Map setup: zoom controls hidden, rotation and overlook gestures off, and the
        // own-location layer on with the dibiao marker and the accuracy colours.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.dibiao);

        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor));
        // Starts the fixes that drive the first-location work in MyLocationListenner.
        initMyLocation();
        // mycalendar keeps the time the screen was built. year, month and day seed
        // DatePickerDialog, and the custom picker in onClick starts from mycalendar too.
        mycalendar = Calendar.getInstance();
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
        // The header is inflated here; getLeft fills its avatar, name and order counts once the
        // response arrives.
        View navigationHeader = mNavigationView.inflateHeaderView(R.layout.header);
        avator = navigationHeader.findViewById(R.id.avator);
        name = navigationHeader.findViewById(R.id.name);
        order_amount = navigationHeader.findViewById(R.id.order_amount);
        order_num = navigationHeader.findViewById(R.id.order_num);
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OwnerMainActivity.this,PersionInfoActivity.class));
            }
        });
        getLeft();
    }

    /**
     * An Exit event posted anywhere in the app closes this screen.
     */
    public void onEventMainThread(Exit event){
        finish();
    }
    /**
     * Routes push notices by type: "1" shows a plain dialog with the data, "2" shows a dialog
     * whose pay action calls getAgain with the id the dialog supplies, and "8" shows a driver
     * popup. Notices of any other type are ignored.
     */
    public void onEventMainThread(Notice message){
       if(message.getType().equals("1")||message.getType()=="1"){
           ShowAlertUtil.showTishiDialog(OwnerMainActivity.this, message.getData());
       }else if(message.getType().equals("2")||message.getType()=="2"){//是否再次
           ShowAlertUtil.showTishiProDialog(OwnerMainActivity.this, message.getData(), new OnClickListener() {
               @Override
               public void onPayClick(String id) {
                   getAgain(id);
               }
           });
       }else if(message.getType().equals("8")||message.getType()=="8"){
           // For type "8" the notice data is a JSON Driver; the popup is anchored to img_send.
           Driver driver=new Gson().fromJson(message.getData(),Driver.class);
           SelectPicturePop.showGetDriverPopupWindow(OwnerMainActivity.this, img_send, driver, null);
       }


    }
    /**
     * Posts the order id with the user token to place the order again; both the success and the
     * error response are only logged.
     */
    private void getAgain(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id+"");
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/order/again", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
            }
            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
            }
        }, true, MyApplication.token,
                map);
    }

    /**
     * Posts with the token and no parameters, then fills the drawer header from the JSON fields
     * avator, name, order_amount and order_num.
     */
    private void getLeft() {
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/my/left", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
                try {
                    JSONObject object=new JSONObject(result);
                    String url=object.getString("avator");
                    LogUtils.e(url);
                    // The avatar is loaded only when the URL is longer than 10 characters, so a
                    // short value leaves the default image.
                    if(url.length()>10){
                        GlideImgManager.glideLoader(mContext,
                                url,
                                avator);
                    }
                    // The fields are read in one try block, so a missing key throws, is caught,
                    // and leaves every later header field unset.
                    String str=object.get("name").toString();
                    LogUtils.e(str);
                    name.setText(str);
                    order_amount.setText(""+object.get("order_amount").toString());
                    order_num.setText(""+object.get("order_num").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
            }
        }, true, MyApplication.token,
                null);
    }

    /**
     * Pickup side: both the label and the icon open PickLocationActivity. Main delivery side: the
     * label opens DeliveryAddressActivity. line_fahuo and lin_shouhuo are revealed by
     * onActivityResult once an address comes back.
     */
    private void initFahuo() {
        tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
        fahuo_address = (ImageButton) findViewById(R.id.fahuo_address);
        line_fahuo = (LinearLayout) findViewById(R.id.line_fahuo);
        tv_fahuo_phone = (TextView) findViewById(R.id.tv_fahuo_phone);
        tv_fahuo_address = (TextView) findViewById(R.id.tv_fahuo_address);
        tv_fahuo.setOnClickListener(this);
        fahuo_address.setOnClickListener(this);
        tv_shouhuohuo = (TextView) findViewById(R.id.tv_shouhuohuo);
        lin_shouhuo = (LinearLayout) findViewById(R.id.lin_shouhuo);
        tv_shouhuo_phone = (TextView) findViewById(R.id.tv_shouhuo_phone);
        tv_shouhuo_address = (TextView) findViewById(R.id.tv_shouhuo_address);
        tv_shouhuohuo.setOnClickListener(this);
    }
    LinearLayout address_info ;
    Order mOrder;

    /**
     * iv_shouqi switches between the address form and the latest-order summary. Opening the form
     * again refetches the order, so iv_shouqi may hide if the order is gone.
     */
    private void viewSwitch() {
        address_info =(LinearLayout) findViewById(R.id.address_info);
        order_msg = findViewById(R.id.order_msg);
        iv_shouqi =(ImageView) findViewById(R.id.iv_shouqi);
        // Visibility of address_info decides the direction: if the form is visible it is swapped
        // for order_msg, otherwise the order is refreshed and the form returns.
        iv_shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(address_info.getVisibility()==View.VISIBLE){
                    address_info.setVisibility(View.GONE);
                    order_msg.setVisibility(View.VISIBLE);
                }else{
                    getNewOrder();
                    address_info.setVisibility(View.VISIBLE);
                    order_msg.setVisibility(View.GONE);
                }
            }
        });
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        start_add = (TextView) findViewById(R.id.start_add);
        start_address = (TextView) findViewById(R.id.start_address);
        end_add = (TextView) findViewById(R.id.end_add);
        end_address = (TextView) findViewById(R.id.end_address);
        tv_order_pay_staus = (TextView) findViewById(R.id.tv_order_pay_staus);
        tv_order_msg = (TextView) findViewById(R.id.tv_order_msg);
        // Loads the latest order as soon as the summary views exist, because the callback writes
        // straight into them.
        getNewOrder();
        // The order detail screen gets mOrder as built by getNewOrder; before any order has
        // loaded, a toast is shown instead.
        order_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrder!=null){
                    Intent intent=new Intent(OwnerMainActivity.this, OrderDetaillActivity.class);
                    intent.putExtra("order",mOrder);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort("数据异常");
                }
            }
        });
    }

    /**
     * 按城市加载车型价格
     */
    private void getCarprice(String cityName) {
        // Posts the city and reads the "car_price" array from the response. It runs only from the
        // first-fix branch of MyLocationListenner, so the pages are built once.
        OkHttpUtils
                .post()
                .url("https://api.example/api/help/config")
                .id(101)
                .addParams("city", cityName)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                    @Override
                    public void onResponseResult(String result, int id) {
                        // Each entry becomes one inflated page with name, format and load, start
                        // price, per-kilometre price and a car picture.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            List<CarPrice> list=new Gson().fromJson(jsonObject.get("car_price").toString(),
                                    new TypeToken<List<CarPrice>>(){}.getType());
                            // The list is appended to data, not swapped in, and also stored on
                            // MyApplication for other screens.
                            data.addAll(list);
                            MyApplication.getmInstance().setCarPrices(list);
                            listViews = new ArrayList<View>();
                            for (int i = 0; i < data.size(); i++) {
                                CarPrice carPrice=data.get(i);
                                getLayoutInflater();
                                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_main_car_price, null);
                                TextView car_type_name = (TextView) view.findViewById(R.id.view_title);
                                car_type_name.setText(carPrice.getCar_name()+"");
                                TextView format = (TextView) view.findViewById(R.id.format);
                                format.setText(carPrice.getFormat()+"   "+carPrice.getLoad()+"");
                                TextView start_price = (TextView) view.findViewById(R.id.start_price);
                                // Html.fromHtml shows the amount in red, followed by the 5 km
                                // starting-price label.
                                start_price.setText(Html.fromHtml("<font color=\"#ff0000\">"+carPrice.getStart_price()+"元</font>   （5公里起步价）"));
                                TextView price = (TextView) view.findViewById(R.id.price);
                                price.setText(Html.fromHtml("<font color=\"#ff0000\">"+carPrice.getPrice()+"元</font> / 公里"));
                                ImageView img_car = (ImageView) view.findViewById(R.id.view_image);
                                // The picture is chosen by id: for example id "3" gives imgs[2],
                                // and an id outside "1" to "5" falls back to imgs[0].
                                if (carPrice.getId() == "1"||carPrice.getId().equals("1")) {
                                    img_car.setBackgroundResource(imgs[0]);
                                } else if(carPrice.getId() == "2"||carPrice.getId().equals("2")) {
                                    img_car.setBackgroundResource(imgs[1]);
                                }else if(carPrice.getId() == "3"||carPrice.getId().equals("3")){
                                    img_car.setBackgroundResource(imgs[2]);
                                }else if(carPrice.getId() == "4"||carPrice.getId().equals("4")){
                                    img_car.setBackgroundResource(imgs[3]);
                                }else if(carPrice.getId() == "5"||carPrice.getId().equals("5")){
                                    img_car.setBackgroundResource(imgs[4]);
                                }else{
                                    img_car.setBackgroundResource(imgs[0]);
                                }
                                listViews.add(view);
                            }
                            // The adapter is set only after every page is built; a parse failure
                            // is caught before this point, so the pager stays empty.
                            adapter = new ViewPagerAdapter(listViews);
                            mViewPager.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onResponseResultError(String result, int id) {
                        // A failed request only shows the error text; data and the pager stay
                        // empty.
                        ToastUtils.showShort("  "+result);
                    }
                });
    }

    /**
     * Fetches the shipper's latest order and fills the summary panel and mOrder. It runs from
     * viewSwitch, from the iv_shouqi toggle and on every onResume.
     */
    private void getNewOrder() {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/my/getNewOrder", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
                try {
                    // A response shorter than 7 characters is read as no current order: the toggle
                    // is hidden and mOrder keeps its previous value.
                    if(result.length()<7){
                        iv_shouqi.setVisibility(View.GONE);
                        return;
                    }
                    iv_shouqi.setVisibility(View.VISIBLE);
                    NewOrder order=new Gson().fromJson(result,NewOrder.class);
                    // Copies the response fields into an Order, which order_msg later passes to
                    // OrderDetaillActivity as the "order" extra.
                    mOrder=new Order();
                    mOrder.setEnd_add(order.getShipping_add());
                    mOrder.setEnd_address(order.getShipping_address());
                    mOrder.setPay_status(order.getPay_status());
                    mOrder.setId(order.getId());
                    mOrder.setOrder_sn(order.getOrder_sn());
                    mOrder.setOrder_status(order.getOrder_status());
                    mOrder.setStart_add(order.getStart_add());
                    mOrder.setStart_address(order.getStart_address());
                    tv_order_id.setText("运单号："+order.getOrder_sn());
                    start_add.setText(""+order.getStart_add());
                    start_address.setText(""+order.getStart_address());
                    end_add.setText(""+order.getShipping_add());
                    end_address.setText(""+order.getShipping_address());
                    // Pay status "0" shows the unpaid label whatever the order status is. Only a
                    // paid order reaches the order-status checks.
                    if(order.getPay_status().equals("0")||order.getPay_status()=="0"){
                        // 0待支付
                        tv_order_pay_staus.setText("待支付");
                    }else{
                        // Order status "0" to "6" each map to one label; any other value leaves
                        // the previous label text on screen.
                        if(order.getOrder_status().equals("0")||order.getOrder_status()=="0"){
                            tv_order_pay_staus.setText("未接单");
                        }else if(order.getOrder_status().equals("1")||order.getOrder_status()=="1"){
                            tv_order_pay_staus.setText("已接单");
                        }else if(order.getOrder_status().equals("2")||order.getOrder_status()=="2"){
                            tv_order_pay_staus.setText("已开始服务");
                        }else if(order.getOrder_status().equals("3")||order.getOrder_status()=="3"){
                            tv_order_pay_staus.setText("已抵达发货地");
                        }else if(order.getOrder_status().equals("4")||order.getOrder_status()=="4"){
                            tv_order_pay_staus.setText("运输中");
                        }else if(order.getOrder_status().equals("5")||order.getOrder_status()=="5"){
                            tv_order_pay_staus.setText("已完成");
                        }else if(order.getOrder_status().equals("6")||order.getOrder_status()=="6"){
                            tv_order_pay_staus.setText("已取消");
                        }
                    }
                    // The log text is shown as returned, prefixed by "" so that a null value
                    // prints as text.
                    tv_order_msg.setText(""+order.getLog());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
            }
        }, true, MyApplication.token, params);
    }

    /**
     * Builds the quote request from the selected car type, the time, the pickup Shipping and the
     * delivery JSON, and on success opens ConfirmOrderActivity. onClick calls it only after
     * getAddress has run and both addresses are set.
     */
    private void index() {
        Map<String, String> map = new HashMap<String, String>();
        // Whole seconds since the epoch; for example 1,700,000,000,123 ms becomes 1700000000.
        long time = System.currentTimeMillis()/1000;  //当前时间戳（秒）
        map.put("car_type", "" + car_type + "");
        // Ship-now uses the current time. For a booked time the picker's fahuo_time text is
        // converted; if that fails, a toast is shown and nothing is sent.
        if (is_now.equals("1")||is_now=="1") {
            map.put("time", time + "");
        } else {
            try {
                String stime = TimeUtilsFennonix.dateToStampTimeM(fahuo_time.getText().toString());
                map.put("time", "" + stime + "");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("请选择预约发货的时间");
                return;
            }
        }
        // The pickup coordinates come from the End_lng and End_lat fields of the Shipping returned
        // by PickLocationActivity.
        map.put("start_add", shippingFahuo.getShipping_add());
        map.put("start_address", shippingFahuo.getShipping_address());
        map.put("start_lng", shippingFahuo.getEnd_lng());
        map.put("start_lat", shippingFahuo.getEnd_lat());
        map.put("remark", remark);
        map.put("is_now", is_now);
        map.put("address", json);
        // The pickup phone is the stored login user name, the same value onActivityResult shows
        // under the pickup address.
        map.put("start_phone", PreferencesDB.getInstance().getMujiUserName());
        map.put("city", currentCity);
        // driver_id is always "0" from this screen, so no particular driver is requested.
        map.put("driver_id", "0");
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/index/index", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
                try {
                    Intent intent = new Intent(OwnerMainActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("data", result);
                    //传发货地址
                    shippingsGo.add(0,shippingFahuo);
                    intent.putExtra("address", (Serializable) shippingsGo);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
                ToastUtils.showShort(result);
            }
        }, true, MyApplication.token,
                map);
    }

    /**
     * 多收货地址 获取手机号+地址
     */

    private void createConditon() {
        // Adds one extra delivery row from item_main_end at the current insert position, tagging
        // its delete icon and address label with a new key.
        Set<Map.Entry<Integer, LinearLayout>> entries = conditions.entrySet();
        LogUtils.e(entries.size());
        // The check runs before adding, so rows can be added while there are 0 to 3; with 4 rows,
        // size 4 > 3 refuses. That gives 4 extra rows plus the main one, the 5 named in the toast.
        if (entries.size()>3) {
            ToastUtils.showShort("最多添加5个收货地址");
            return;
        }
        LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_main_end, null);
        ImageView ibn_del = (ImageView) view.findViewById(R.id.ibn_del);
        // The tag lets the listener find and remove exactly this row, even after other rows have
        // been deleted.
        ibn_del.setTag(itemId);
        ibn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int key = (int) v.getTag();
                content_view.removeView(conditions.get(key));
                conditions.remove(key);
                // Lowering position keeps the next insert right after the remaining rows.
                position--;
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.tv_shouhuohuo_mul);
        tv.setOnClickListener(this);
        tv.setTag(itemId);
        // The label click goes to onClick, which reads this tag as currClickId to route the picker
        // result back to this row.
        conditions.put(itemId, view);
        content_view.addView(view, position);
        position++;
        // position and itemId move together on each add, but only position goes back down on
        // delete.
        itemId++;
    }

    private void getAddress() {
        // Gathers the Shipping tags of the extra rows, places the main delivery address before
        // them, and writes the result to shippingsGo and json.
        shippingList.clear();
        Set<Map.Entry<Integer, LinearLayout>> entries = conditions.entrySet();
        LogUtils.e(entries.size());
        Iterator<Map.Entry<Integer, LinearLayout>> iterator = entries.iterator();
        LogUtils.e(entries);
        while (iterator.hasNext()) {
            Map.Entry<Integer, LinearLayout> next = iterator.next();
            LinearLayout value = next.getValue();
            //收货信息存放在手机号 TextView 的 tag 里面
            TextView tvPhone = (TextView) value.findViewById(R.id.tv_shouhuo_phone_mul);
            // The row's Shipping is read from the phone TextView tag set in onActivityResult; a
            // row whose address was never picked has no tag and is left out.
            Shipping shipping= (Shipping) tvPhone.getTag();
            LogUtils.e(shipping);
            if (shipping != null)
                shippingList.add(shipping);
        }
        // shippingShouhuo is placed first even if it is still null; onClick checks for null only
        // after this, and then does not send.
        Gson gson=new Gson();
        shippingsGo.clear();
        shippingsGo.add(0,shippingShouhuo);
        if(shippingList.size()>0){
            // The collected rows are reversed before being appended; HashMap iteration order
            // decides the order before the reversal.
            Collections.reverse(shippingList);
        }

        shippingsGo.addAll(shippingList);
        // Gson serialises the Shipping objects into the string that index() sends as "address".
        json = gson.toJson(shippingsGo);
        LogUtils.e(json);
    }

    /**
     * Starts (or restarts) the Baidu location client that feeds MyLocationListenner.
     */
    private void initMyLocation() {
        // Stopping the old client first leaves one running client when this runs from both
        // initView and the permission callback.
        if (mLocClient != null)
            mLocClient.stop();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms with GPS on and bd09ll coordinates, which are what the map
        // layer takes.
        option.setScanSpan(1000);
        // Address details are requested because the first-fix branch needs bdLocation.getCity() to
        // be non-null.
        option.setIsNeedAddress(true);// 需要地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Click dispatcher for the views registered with this; extra rows reach it through their
     * address label.
     */
    @SuppressLint("WrongConstant")
    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            // The custom picker opens at mycalendar's date. Its callback keeps the chosen calendar
            // and writes "yyyy-MM-dd-" followed by the picker's second part, which index() later
            // parses.
            case R.id.fahuo_time: {
                com.fennonix.dog.borunlibrary.view.picker.DatePicker picker = new com.fennonix.dog.borunlibrary.view.picker.DatePicker(
                        this, true, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                        mycalendar.get(Calendar.DATE));
                picker.setOnDateTimeSetListener(new com.fennonix.dog.borunlibrary.view.picker.DatePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(com.fennonix.dog.borunlibrary.view.picker.DatePicker datePicker, String part2) {
                        birthdayTime = datePicker.getTime();
                        String birthday = formatter.format(birthdayTime.getTime());
                        fahuo_time.setText(birthday + "-" + part2);
                    }
                });
                picker.show();
            }
            break;
            // getAddress must run first so json and shippingsGo match the current form; both the
            // pickup and the main delivery address are needed before index() is called.
            case R.id.img_send: {
                getAddress();
                if (shippingFahuo == null||shippingShouhuo == null) {
                    ToastUtils.showShort("请填写发货地址和收货地址");
                } else
                    index();
            }
            break;
            case R.id.tv_fahuo:
            case R.id.fahuo_address: {
                Intent intent = new Intent(this, PickLocationActivity.class);
                startActivityForResult(intent, requestCodeFahuo);
            }
            break;
            case R.id.tv_shouhuohuo: {
                Intent intent = new Intent(this, DeliveryAddressActivity.class);
                startActivityForResult(intent, requestCodeShouhuo);
            }
            break;
            case R.id.ibn_add:
                createConditon();
                break;
            // The tag of the tapped label is the row key; the picker is opened with isAdd and
            // isReturn set to true.
            case R.id.tv_shouhuohuo_mul: {
                currClickId = (int) view.getTag();
                Intent intent = new Intent(this, DeliveryAddressActivity.class);
                intent.putExtra("isAdd",true);
                intent.putExtra("isReturn",true);
                startActivityForResult(intent, requestCodeShouhuoMul);
                break;
            }
            case R.id.img_back: {
                //打开
                if (mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            }
            case R.id.subtitle:
                startActivity(new Intent(mContext,MessageNoticActivity.class));
                break;
        }
    }
    /**
     * Stores each picker's Shipping and shows it on screen. A null data Intent (for example when
     * the picker is left with back) changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickup result: the "return" extra is the display text and "shipping" the Shipping that
        // index() sends.
        if (requestCode == requestCodeFahuo) {
            if (data != null) {
                tv_fahuo.setVisibility(View.GONE);
                line_fahuo.setVisibility(View.VISIBLE);
                String info = data.getExtras().getString("return");
                LogUtils.e(info);
                // The phone shown under the pickup is the stored user name, matching the
                // start_phone that index() sends.
                tv_fahuo_phone.setText(PreferencesDB.getInstance().getMujiUserName());
                tv_fahuo_address.setText(info);
                shippingFahuo= (Shipping) data.getSerializableExtra("shipping");
                LogUtils.e(shippingFahuo);
                tv_fahuo_address.setTag(shippingFahuo);
            }
        } else if (requestCode == requestCodeShouhuo) {
            if (data != null) {
                tv_shouhuohuo.setVisibility(View.GONE);
                lin_shouhuo.setVisibility(View.VISIBLE);
                shippingShouhuo= (Shipping) data.getSerializableExtra("shipping");
                LogUtils.e(shippingShouhuo);
                // Main delivery result: phone and name on one line, then the area joined with the
                // detailed address.
                tv_shouhuo_phone.setText("" + (shippingShouhuo.getShipping_phone()+"  "+shippingShouhuo.getShipping_name()) + "");
                tv_shouhuo_address.setText(shippingShouhuo.getShipping_add()+ shippingShouhuo.getShipping_address());
                // The remark comes with the main delivery result and replaces any earlier one.
                remark=data.getStringExtra("remark");
                tv_shouhuo_address.setTag(shippingShouhuo);
            }
        } else if (requestCode == requestCodeShouhuoMul) {
            if (data != null) {
                // Extra-row result: the row is found by currClickId; its address label is hidden
                // and its detail panel shown.
                LinearLayout view = conditions.get(currClickId);
                TextView tvshouhuohuo = (TextView) view.findViewById(R.id.tv_shouhuohuo_mul);
                tvshouhuohuo.setVisibility(View.GONE);
                view.findViewById(R.id.lin_shouhuo_mul).setVisibility(View.VISIBLE);
                Shipping shippingShouhuo= (Shipping) data.getSerializableExtra("shipping");
                LogUtils.e(shippingShouhuo);
                TextView phone = (TextView) view.findViewById(R.id.tv_shouhuo_phone_mul);
                phone.setText(shippingShouhuo.getShipping_phone()+"  "+shippingShouhuo.getShipping_name());
                TextView address = (TextView) view.findViewById(R.id.tv_fahuo_address_mul);
                address.setText( shippingShouhuo.getShipping_add() + shippingShouhuo.getShipping_address());
                // getAddress reads the Shipping from this phone TextView tag; a row that never got
                // a result has no tag and is left out of the send.
                phone.setTag(shippingShouhuo);
            }
        }
    }

    /**
     * Saves the chosen year, month and day and shows them in fahuo_time through setTextViewDate.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int years,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from 0, so January arrives as 0 and is stored as 0.
            year = years;
            //月份是从0开始计算的
            month = monthOfYear;
            day = dayOfMonth;
            //显示所选日期
            setTextViewDate(year, month, day);
        }

    };
    private int year;
    private int month;
    private int day;
    Calendar mycalendar;

    /**
     * Opens the system date dialog at year, month and day, with the earliest date set to
     * mycalendar, the time the screen was built.
     */
    private void showDatePickerDialog() {

        DatePickerDialog dialog = new DatePickerDialog(mContext, Datelistener, year, month, day);
        //设置最小时间为当前时间
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMinDate(mycalendar.getTimeInMillis());
        dialog.show();
    }

    //显示所选日期
    private void setTextViewDate(int year, int month, int day) {
        // Adds 1 to the 0-based month; month 11 prints as 12, and values are not zero-padded, so
        // day 5 prints as "5".
        fahuo_time.setText(year + "-" + (month + 1) + "-" + day);
    }

    /**
     * Treats values[0] of the orientation sensor as the heading and redraws the location with it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];
        // Only a change of more than 1 degree from the previous event redraws. Since lastX moves
        // on every event, readings 10.0, 10.6, 11.2 step by 0.6 each time and never trigger a
        // redraw.
        if (Math.abs(x - lastX) > 1.0) {
            // The int cast drops the fraction, so 10.9 becomes 10.
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder().accuracy(mCurrentAccracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        // Stored after every event, whether or not a redraw happened.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Receives each Baidu fix, updates the stored coordinates and the location layer, and on the
     * first fix with a city runs the one-time setup.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Fixes are dropped when null or after onDestroy has set mMapView to null.
            if (bdLocation == null || mMapView == null)
                return;
            mCurrentLat = bdLocation.getLatitude();
            mCurrentLon = bdLocation.getLongitude();
            mCurrentAccracy = bdLocation.getRadius();
            locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // All one-time work happens on the first fix with a city only: city, nearby drivers,
            // car prices, saved position and the zoom-18 centre.
            if (isFirstLoc && bdLocation.getCity() != null) {
                // Only in this branch is currentCity set and the nearby drivers and car prices
                // loaded, so both depend on a fix that carries a city.
                if(title!=null&&bdLocation.getCity()!=null){
                    currentCity = bdLocation.getCity();
                    // The title shows the city one second later, posted through the title view.
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        title.setText(""+currentCity);
                        }
                    },1000);
                    LogUtils.e(bdLocation.getCity());
                    //直接进入搜索附近的的车辆
                    getNearby(mCurrentLon, mCurrentLat);
                    // getCarprice runs once per activity because isFirstLoc is cleared below.
                    getCarprice(currentCity);
                    PreferencesDB.getInstance().setCurrentCity(currentCity);
                }
                // The position is saved as strings for other screens, in the same lng/lat order
                // getNearby uses.
                PreferencesDB.getInstance().setLng(""+mCurrentLon);
                PreferencesDB.getInstance().setLat(""+mCurrentLat);
                // Cleared before the camera move, so later fixes only update the location layer.
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centres the map on the fix at zoom 18 with an animation.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));

            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here: a first press shows a toast, and a second press within 2000 ms
        // ends the process. Presses at t and t+1500 exit; at t+2500 the toast shows again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses return true so the activity is not finished the normal way.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit is followed by killProcess on the app's own pid.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Geocode result: clears every overlay, including driver markers, puts a dibiao marker at the
     * result, centres on it, and shows the latitude and longitude in a toast.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // clear() removes every overlay, including the driver markers added by addOverlay.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dibiao)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation()));
        String strInfo = String.format("纬度：%f 经度：%f", geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
        Log.d("dcf", strInfo);
        ToastUtils.showShort(strInfo);
    }

    /**
     * Reverse-geocode result: a null result or one with any error code shows a toast and leaves
     * the map as it is.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
        // Otherwise the map is cleared, marked and centred the same way, and the address is shown.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showShort("抱歉，未能找到结果");
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dibiao)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation()));
        ToastUtils.showShort(geoCodeResult.getAddress());
        Log.d("dcf", geoCodeResult.getAddress());
    }

    /**
     * Posts the coordinates and puts a marker on the map for each driver returned.
     */
    private void getNearby(double lng, double lat) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lng", "" + lng + "");
        map.put("lat", "" + lat + "");
        OkHttpUtil.postOkHttpUtil("https://api.example/shipper/index/nearby", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
                try {
                    List<NearbyDriver> nearbyDrivers = new Gson().fromJson(result, new TypeToken<List<NearbyDriver>>() {
                    }.getType());
                    // Each driver's lat and lng strings are parsed to doubles; a bad value throws
                    // and is caught outside the loop, so drivers after it get no marker.
                    for (int i = 0; i < nearbyDrivers.size(); i++) {
                        NearbyDriver nearbyDriver=nearbyDrivers.get(i);
                        // LatLng takes latitude first, so the lat string is parsed first.
                        LatLng latLng=new LatLng(Double.parseDouble(nearbyDriver.getLat()),
                                Double.parseDouble(nearbyDriver.getLng()));
                        LogUtils.e("dcf", latLng.toString());
                        addOverlay(latLng,nearbyDriver.getAvator());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
            }
        }, true, MyApplication.token,
                map);

    }



    /**
     * Builds a marker image from car_photo_view with the circle-cropped avatar at url and adds it
     * at point.
     */
    public void addOverlay(LatLng point,String url) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.car_photo_view, null);
        ImageView iv_user=view.findViewById(R.id.iv_dingwei_user);
        RequestOptions options = new RequestOptions();
        // GlideCircleTransform crops the avatar into a circle before it reaches onResourceReady.
        options.transform(new GlideCircleTransform(mContext));
        // The marker is added only in onResourceReady, so markers appear as the images finish
        // loading, and a failed image load adds no marker.
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        iv_user.setImageDrawable(resource);
                        /**   自定义视图转化成bitmap   **/
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                        MarkerOptions options = new MarkerOptions()
                                .position(point).icon(bitmap);
                        // 在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(options);
                    }
                });
    }
    /**
     * 视图转bitmap
     */
    private Bitmap getViewBitmap(View addViewContent) {
        // Renders a view that was never attached to a window into a Bitmap for use as a map marker
        // icon.
        addViewContent.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take its natural size, and layout at 0,0 applies it, so the
        // drawing cache has non-zero dimensions.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        // The Bitmap is made from the drawing cache that buildDrawingCache just filled.
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getDrawingCache());
        return bitmap;
    }
    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
        // An order confirmed on another screen is the current order on return.
        getNewOrder();
        // The orientation listener is registered on every resume at UI delay; onStop is where it
        // is unregistered.
        mSensorManager.registerListener(
                this,
                mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStop() {
        // 取消注册传感器监听
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Teardown in order: stop location, turn the location layer off, destroy the map, then leave
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // With mMapView null, any late fix is dropped by the check in MyLocationListenner.
        mMapView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Appends one editable row after the last one in llContentView and records its add and delete
     * buttons at the same index in both lists; a null view or an empty listIBTNAdd adds nothing.
     */
    private void addContent(View v) {
        if (v == null) {
            return;
        }

        // With 2 rows the index goes from 1 to 2, so the new row goes at position 2, the end of
        // both lists.
        int iIndex = listIBTNAdd.size() - 1;
        if (iIndex >= 0) {
            iIndex++;

            LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Row look: top margin, padding, and a vertical LinearLayout with a green background
            // holding the EditText and then the button bar.
            params.setMargins(0, (int) (5 * fDimRatio), 0, 0);
            ll.setLayoutParams(params);
            ll.setBackgroundColor(Color.argb(255, 162, 205, 90));
            ll.setPadding((int) (5 * fDimRatio), (int) (5 * fDimRatio),
                    (int) (5 * fDimRatio), (int) (5 * fDimRatio));
            ll.setOrientation(LinearLayout.VERTICAL);

            EditText et = new EditText(this);
            et.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, iETContentHeight));
            et.setBackgroundColor(Color.argb(255, 255, 255, 255));
            et.setGravity(Gravity.LEFT);
            et.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            et.setPadding((int) (5 * fDimRatio), 0, 0, 0);
            et.setTextSize(16);
            ll.addView(et);

            RelativeLayout rl = new RelativeLayout(this);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setPadding(0, (int) (5 * fDimRatio), 0, 0);
            rl.setLayoutParams(params1);
            ImageButton ibtnAdd = new ImageButton(this);
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ibtnAdd.setLayoutParams(rLayoutParams);
            ibtnAdd.setBackgroundResource(R.mipmap.ic_launcher);
            // The add button gets btnIDIndex as its id, so the delete button added later can be
            // placed LEFT_OF it.
            ibtnAdd.setId(btnIDIndex);
            ibtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 此处进行添加事件
                    addContent(v);
                }
            });
            rl.addView(ibtnAdd);
            // Both lists are inserted at the same index as the row, which keeps deleteContent's
            // index lookup valid.
            listIBTNAdd.add(iIndex, ibtnAdd);

            ImageButton ibtnDel = new ImageButton(this);
            ibtnDel.setBackgroundResource(R.mipmap.ic_launcher);

            RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rLParams.setMargins(0, 0, (int) (5 * fDimRatio), 0);
            // Places the delete button just left of the add button, spaced by 5 units.
            rLParams.addRule(RelativeLayout.LEFT_OF, btnIDIndex);

            ibtnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 此处进行删除事件
                    deleteContent(v);
                }
            });
            rl.addView(ibtnDel, rLParams);
            listIBTNDel.add(iIndex, ibtnDel);

            ll.addView(rl);
            // llContentView has to hold exactly one child per list entry for removeViewAt in
            // deleteContent to remove the right row.
            llContentView.addView(ll, iIndex);

            // Incremented after both buttons use it, so the next row's buttons get a new id.
            btnIDIndex++;
        }
    }

    /**
     * Finds the clicked delete button by identity and removes that row from both lists and from
     * llContentView, then opens PickLocationActivity.
     */
    private void deleteContent(View v) {
        if (v == null) {
            return;
        }

        // Stays -1 when the view is not in listIBTNDel, and then nothing is removed.
        int iIndex = -1;
        for (int i = 0; i < listIBTNDel.size(); i++) {
            if (listIBTNDel.get(i) == v) {
                iIndex = i;
                break;
            }
        }

        // The same index is removed from both lists and from llContentView, so the three stay
        // aligned.
        if (iIndex >= 0) {
            listIBTNAdd.remove(iIndex);
            listIBTNDel.remove(iIndex);
            llContentView.removeViewAt(iIndex);
            // Started without a request code, so the picker's result does not come back to
            // onActivityResult.
            Intent intent = new Intent(this, PickLocationActivity.class);
            startActivity(intent);
        }
    }
}
