/*
 * Loads one order's pickup and delivery points from the server and draws them on a Baidu map
 * together with the driver's live position. initView sets up the map, starts a location client
 * that reports a fix every 1000 ms, creates the route search and then sends the address request.
 * The response posts a driving search after 100 ms and the numbered markers after 600 ms through
 * mHandler. The search answer comes back in onGetDrivingRouteResult, which draws the route. The
 * location listener, the response callback and onDestroy share mMapView: once onDestroy sets it to
 * null, the other two do nothing.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.transform.GlideCircleTransform;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.overlayutil.DrivingRouteOverlay;
import com.fennonix.dst.city.driver.app.overlayutil.OverlayManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MapInfoFragment extends BaseFragment implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {


    MapView mMapView;
    BaiduMap mBaiduMap;
    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * Latest fix written by MyLocationListenner, in the bd09ll coordinates requested in initView;
     * 0.0 until the first fix arrives.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    boolean isFirstLoc = true; // 是否首次定位
    private RoutePlanSearch mSearch;
    /**
     * Runs the delayed route search and markers; onDestroy drops what has not run yet.
     */
    private Handler mHandler = new Handler();

    private MyLocationData locData;

    public MapInfoFragment() {
    }

    /**
     * Sent as the "id" field of the address request. The int constructor sets it, and initData
     * sets it again from the arguments.
     */
    int type;

    /**
     * Fragments rebuilt by the system go through the no-argument constructor; they read the order
     * id back in initData from the arguments set here.
     */
    @SuppressLint("ValidFragment")
    public MapInfoFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_order_detail_map_info_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contextView) {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = contextView.findViewById(R.id.bmapView);
        //不显示地图缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        UiSettings settings = mBaiduMap.getUiSettings();
        //取消旋转手势
        settings.setRotateGesturesEnabled(false);
        //取消倾斜手势
        settings.setOverlookingGesturesEnabled(false);

        // 定位初始化
        mLocClient = new LocationClient(getContext());
        // The listener is registered before start() so the first fix reaches it.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix every 1000 ms; each one goes to MyLocationListenner until onDestroy stops the
        // client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The result listener must be in place before getHttpsHtml, because the searches it posts
        // report to onGetDrivingRouteResult on this fragment.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        getHttpsHtml();
    }

    /**
     * The last drawn route, result and overlay; only onGetDrivingRouteResult sets them.
     */
    RouteLine route = null;
    DrivingRouteResult nowResultdrive = null;
    OverlayManager routeOverlay = null;

    /**
     * Posts the "id" form field with the token, then parses the answer: the top-level start_*
     * fields, an "orderaddress" array and a "driver" object.
     */
    public void getHttpsHtml() {
        Map<String, String> map = new HashMap<>();
        map.put("id", type + "");
        OkHttpUtil.postOkHttpUtil("https://app.example/api/order/getaddress", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int actionId) {
                // The screen was left before the answer came: nothing is drawn.
                if (mMapView == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // The pickup point is put into a Shipping's end_lat and end_lng so it runs
                    // through the same loops as the deliveries. list.add(0, start) keeps it at
                    // index 0, so it becomes the route's start node and marker 0.
                    Shipping start = new Shipping();
                    start.setShipping_add(
                            jsonObject.get("start_add").toString());
                    start.setEnd_lat(jsonObject.get("start_lat").toString());
                    start.setEnd_lng(jsonObject.get("start_lng").toString());
                    List<Shipping> list = new Gson().fromJson(jsonObject.get("orderaddress").toString(),
                            new TypeToken<List<Shipping>>() {
                            }.getType());
                    LogUtils.e(result);
                    list.add(0, start);
                    LogUtils.e(list.size() + "  dddddddddd");


                    List<PlanNode> planNode_list = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        // Builds the route nodes in list order. If a coordinate fails to parse,
                        // the jump to the catch happens before anything is posted, so neither
                        // route nor markers appear.
                        for (int i = 0; i < list.size(); i++) {
                            Shipping shou = list.get(i);
                            LogUtils.e(shou.getShipping_add());
                            LatLng endLatLng = new LatLng(Double.parseDouble(shou.getEnd_lat()),
                                    Double.parseDouble(shou.getEnd_lng()));
                            planNode_list.add(PlanNode.withLocation(endLatLng));
                            PlanNode planNode_u = PlanNode.withLocation(endLatLng);
                        }
                    }

                    //规划路线
                    if (list.size() > 2) {
                        LogUtils.e("2个地址以上");
                        // More than 2 points means the pickup plus at least two deliveries. For 3
                        // points the route runs from node 0 to node 2, and passBy gets the nodes
                        // between both ends, here node 1.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSearch.drivingSearch((new DrivingRoutePlanOption())
                                        .from(planNode_list.get(0))
                                        .to(planNode_list.get(planNode_list.size() - 1)).passBy(planNode_list.subList(1, planNode_list.size() - 1))
                                );
                            }
                        }, 100);
                    } else {
                        // For 2 points this runs from node 0 to node 1 with no passBy. If
                        // orderaddress is empty, the list holds only the pickup and both ends are
                        // node 0.
                        LogUtils.e("2个地址");

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSearch.drivingSearch((new DrivingRoutePlanOption())
                                        .from(planNode_list.get(0))
                                        .to(planNode_list.get(planNode_list.size() - 1)));
                            }
                        }, 100);

                    }

                    //标记收货地址
                    if (list != null && list.size() > 2) {
                        LogUtils.e("2个地址以上");
                        //当有 2个以上的收货地址
                        for (int i = 0; i < list.size(); i++) {
                            Shipping shipping = list.get(i);

                            final LatLng stlatLngs = new LatLng(Double.parseDouble(shipping.getEnd_lat()),
                                    Double.parseDouble(shipping.getEnd_lng()));
                            final int position = i;
                            // mHandler runs on the main thread, like this callback.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    addOverlayShou(stlatLngs, position, false);
                                }
                            }, 600);
                        }
                    } else {
                        //当只有 2个收货地址时
                        LogUtils.e("2个地址");
                        for (int i = 0; i < list.size(); i++) {
                            Shipping shipping = list.get(i);
                            final LatLng stlatLngs = new LatLng(Double.parseDouble(shipping.getEnd_lat()),
                                    Double.parseDouble(shipping.getEnd_lng()));
                            final int position = i;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // true selects the two-point icons: the pickup at index 0 and
                                    // the single delivery at index 1.
                                    addOverlayShou(stlatLngs, position, true);
                                }
                            }, 600);
                        }

                    }

                    //标记司机位置
                    JSONObject driverJson = new JSONObject(jsonObject.get("driver").toString());
                    //当前司机位置信息
                    LatLng DriverPoint = new LatLng(Double.parseDouble(driverJson.get("lat").toString()),
                            Double.parseDouble(driverJson.get("lng").toString()));
                    // The driver block is read only after the route and markers are posted. A
                    // missing or bad driver field ends in the catch without the driver icon, but
                    // those posts still run.
                    addOverlay(DriverPoint, driverJson.get("avator").toString());
                } catch (Exception e) {
                    // Parse failures are only printed; the user sees no message, just an empty or
                    // partly drawn map.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int actionId) {
                // Server or network errors show the callback's text as a toast.
                ToastUtils.showShort(result);
            }
        }, true, MyApplication.token, map);
    }

    /**
     * 添加司机位置
     *
     * @param point
     * @param avator
     */
    public void addOverlay(LatLng point, String avator) {
        // Inflates car_photo_view through the application context and snapshots it into a bitmap.
        // The bitmap is installed on the location layer with setMyLocationConfiguration, so it is
        // drawn wherever MyLocationListenner places the next fix, not at a fixed point.
        ImageView header = null;
        //构建Marker图标
        View view = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.car_photo_view, null);
        header = view.findViewById(R.id.iv_dingwei_user);
        final ImageView finalHeader = header;
        //加载头像
        if (avator.length() > 5) {
            RequestOptions options = new RequestOptions();

            options.transform(new GlideCircleTransform(MyApplication.mContext));

            Glide.with(MyApplication.mContext)
                    .load(avator)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            finalHeader.setImageDrawable(resource);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                            //构建MarkerOption
                            OverlayOptions options = new MarkerOptions().position(point).icon(bitmap);
                            mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                            // The second argument, false, turns off the direction arrow, so only
                            // the custom icon is shown.
                            mBaiduMap.setMyLocationConfiguration(
                                    new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));

                        }
                    });
        } else {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
            //构建MarkerOption
            OverlayOptions options = new MarkerOptions().position(point).icon(bitmap);
            mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
            mBaiduMap.setMyLocationConfiguration(
                    new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));
        }
    }


    /**
     * 添加收货地址标记
     *
     * @param point
     * @param num
     * @param isone
     */
    public void addOverlayShou(LatLng point, int num, boolean isone) {

        // Chooses the icon by index and two-point flag. With isone true, index 0 (the pickup) gets
        // icon_end_address and index 1 gets icon_en. With isone false, index 0 gets icon_en and
        // indexes 1 to 5 get shou1 to shou5.
        LogUtils.e(point.toString());
        LogUtils.e(num);
        // This default holds for any index above 5. Example: in a list of 8 points, indexes 6 and
        // 7 both keep icon_en.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon_en));
        if (num == 0) {
            if (isone) {
                bitmap = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end_address));
            } else {
                bitmap = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_en));
            }

        } else if (num == 1) {
            if (isone) {
                bitmap = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_en));
            } else {
                bitmap = BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.shou1));
            }
        } else if (num == 2) {
            bitmap = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.shou2));
        } else if (num == 3) {
            bitmap = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.shou3));
        } else if (num == 4) {
            bitmap = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.shou4));
        } else if (num == 5) {
            bitmap = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.shou5));
        }
        OverlayOptions options = new MarkerOptions().position(point).icon(bitmap);
        // Each call adds a new marker; nothing in this class removes markers, so a second response
        // would stack markers on the first.
        mBaiduMap.addOverlay(options);
    }

    /**
     * Renders a view that was never attached to a window. UNSPECIFIED measure lets it take its
     * content size, and layout gives it those bounds; without them the drawing cache would be
     * empty.
     */
    private Bitmap getViewBitmap(View view) {
        //打开图像缓存
        view.setDrawingCacheEnabled(true);
        //必须调用measure方法进行布局的测量
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //调用layout方法布局后，可以得到view的尺寸大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores type from the arguments written by the int constructor. It stays 0 if the
        // fragment was built with no arguments.
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult nowResultdrive) {
        // A null result shows the toast and stops. A result that is not an error-free result also
        // shows the toast; an ambiguous address then returns, and other errors fall through
        // without matching the NO_ERROR branch, so nothing is drawn.
        if (nowResultdrive == null || nowResultdrive.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showShort("抱歉，未找到结果");
            if (nowResultdrive == null) {
                return;
            }
        }
        if (nowResultdrive.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (nowResultdrive.error == SearchResult.ERRORNO.NO_ERROR) {
            // With several route lines, the result is kept and the first line is drawn. With
            // exactly one line, the same line is drawn, but nowResultdrive keeps its earlier
            // value.
            if (nowResultdrive.getRouteLines().size() > 1) {
                this.nowResultdrive = nowResultdrive;
                route = nowResultdrive.getRouteLines().get(0);
                // The overlay also becomes the map's marker click listener, replacing any earlier
                // one, so clicks on all markers go to it.
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(nowResultdrive.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            } else if (nowResultdrive.getRouteLines().size() == 1) {
                route = nowResultdrive.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(nowResultdrive.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            } else {
                // Zero route lines: only a log entry, no toast and no drawing.
                Log.d("route result", "结果数<0");

            }

        }
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onDestroy() {

        // mLocClient and mMapView are null if the view was never built. Stopping the client ends
        // the 1000 ms updates; clearing mMapView tells the listener and a late answer to stop.
        super.onDestroy();
        // 退出时停止定位
        if (mLocClient != null)
            mLocClient.stop();
        // Drops the 100 ms search and the 600 ms marker runnables if they have not run yet, so
        // they never touch a destroyed map.
        mHandler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            // mSearch is destroyed inside this check because initView creates it together with
            // mMapView.
            mSearch.destroy();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // Each fix replaces the location data, so the driver icon set by addOverlay moves with
            // the device.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // mCurrentDirection stays 0 in this class, so the heading passed is always 0.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix recenters the map at zoom 18, so later fixes every 1000 ms do not
            // pull the camera back after the user pans or after zoomToSpan fits the route.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Written only here; read as the location heading in onReceiveLocation.
     */
    private int mCurrentDirection = 0;

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Sets the route's own start and end icons. The end icon is the same image that addOverlayShou
     * uses for index 0 in the two-point case.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_end_address);
        }
    }
}
