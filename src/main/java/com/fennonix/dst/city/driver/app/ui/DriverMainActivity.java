/*
 * Runs the driver's main screen. It hosts GrabFragment, MyWayBillFragment and MyFragment as three
 * tabs switched by a radio group, and keeps the on-duty flag in step with the server. It turns
 * EventBus events, including push notices, into sounds, tab badges, dialogs or a grab-order popup
 * with a 60-second countdown. Once permissions are granted, the location client delivers a fix
 * every two minutes. Each fix is copied into MyApplication and posted to the server, and the first
 * fix also stores the city and loads car prices. A daemon timer reloads GrabFragment every five
 * minutes through the main-thread handler. onDestroy stops the location client, the timer,
 * EventBus and the sound.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.permission.BasePermisitionActivity;
import com.fennonix.dog.borunlibrary.permission.impl.PermissionUsage;
import com.fennonix.dog.borunlibrary.permission.impl.QuestPermissionListener;
import com.fennonix.dog.borunlibrary.update.CustomVersionDialogActivity;
import com.fennonix.dog.borunlibrary.update.DemoService;
import com.fennonix.dog.borunlibrary.utils.LoginAgain;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dog.borunlibrary.view.BadgeView;
import com.fennonix.dog.borunlibrary.view.BadgeViewPageText;
import com.fennonix.dog.borunlibrary.view.CommomDialog;
import com.fennonix.dog.borunlibrary.view.SyLinearLayoutManager;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.FragmentTabAdapter;
import com.fennonix.dst.city.driver.app.adapter.PopGrabAddressAdapter;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Exit;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.bean.NewOrder;
import com.fennonix.dst.city.driver.app.bean.Notice;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Shipping;
import com.fennonix.dst.city.driver.app.fragment.driver.GrabFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyWayBillFragment;
import com.fennonix.dst.city.driver.app.jupshreceiver.TagAliasOperatorHelper;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.ShowAlertUtil;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONObject;

public class DriverMainActivity extends BasePermisitionActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate. Anonymous click listeners use it to build their Intents.
     */
    private Context mContext;

    /**
     * Starts true and is overwritten by the getDriverIndx response. After that it changes only
     * when a work() request succeeds, so a failed toggle leaves both the flag and the icon as they
     * were.
     */
    boolean iswork = true;
    /**
     * Read-only access to the duty flag that the toggle click and the server callbacks keep up to
     * date.
     */
    public boolean getIswork() {
        return iswork;
    }
    ImageView iv_user_work;
    ImageView iv_user_setting;

    TextView tv_titlebar_name;
    TextView iv_subtitle;

    /**
     * Created in initView and added to list_fragment in this order. The list index is the tab
     * index that the tab-change switch and the push handlers rely on.
     */
    GrabFragment mGrabFragment;
    MyWayBillFragment myWayBillFragment;
    MyFragment myFragment;
    private ArrayList<Fragment> list_fragment;
    private FragmentTabAdapter tabAdapter;
    private RadioGroup tabs_rg;
    private RadioButton tab_home, tab_mall, tab_myec;

    Button btn_my, btn_home;

    /**
     * Stays null until a permission callback runs initMyLocation, which is why onDestroy
     * null-checks it before stopping.
     */
    LocationClient mLocClient;
    /**
     * Holds at most one player. setStyleBasic releases the old one before it creates the next, and
     * onDestroy releases whichever is left.
     */
    MediaPlayer mMediaPlayer;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationData locData;
    /**
     * Never changed in this class, so every MyLocationData is built with direction 0.
     */
    private int mCurrentDirection = 0;
    /**
     * Starting coordinates only. The first location fix replaces them, and every later fix
     * overwrites them again.
     */
    private double mCurrentLat = 22.542496;
    private double mCurrentLon = 113.962019;
    /**
     * Makes the first-fix work run once per activity instance: saving coordinates and city,
     * loading car prices and reloading GrabFragment.
     */
    boolean isFirstLoc = true;
    LatLng p2;


    /**
     * Timer(true) runs its task on a daemon background thread, so the task cannot touch fragments
     * directly and posts to the handler instead.
     */
    private Timer timer = new Timer(true);

    // 任务
    private TimerTask task = new TimerTask() {
        // Runs on the timer thread. It only sends what=1 to the main-thread handler, which does
        // the UI work.
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    CommomDialog show = null;
    CommomDialog relogin = null;
    PopupWindow pop = null;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread. Only what=1 is acted on, and it reloads GrabFragment if the fragment exists.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mGrabFragment != null) {
                    mGrabFragment.getData();
                }
            }
        }
    };
    private double sum_distance = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Both grant callbacks start location tracking. On denial, the base class's
        // onResumeCheckPermission is called and location is not started here.
        requestRuntimePermission(PermissionUsage.ALL, new QuestPermissionListener() {
            @Override
            public void doAllPermissionGrant() {
                LogUtils.e("doAllPermissionGrant");
                initMyLocation();
            }

            @Override
            public void denySomePermission() {
                onResumeCheckPermission();
            }

            @Override
            public void doAllPermissionAllow() {
                LogUtils.e("doAllPermissionAllow");
                initMyLocation();
            }
        });
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_main_driver_content);
        initView();
        // Registers MyApplication.uid as the push alias through TagAliasOperatorHelper, using
        // action code 2 and the helper's shared sequence number.
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = 2;
        bean.alias = MyApplication.uid;
        bean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(DriverMainActivity.this.getApplicationContext(), TagAliasOperatorHelper.sequence, bean);

        // From this point the onEventMainThread overloads receive Exit, LoginAgain, Index and
        // Notice events on the main thread. onDestroy unregisters.
        EventBus.getDefault().register(this);
        updateApp();
        // 第二个参数表示延迟的时间
        // 第三个参数为重复的间隔时间
        this.timer.schedule(task, 0, 5 * 60 * 1000);
    }

    /**
     * Each call releases the previous MediaPlayer and creates a new one. A failed create or start
     * is caught, so a push is still handled without the sound.
     */
    private void setStyleBasic() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(this, R.raw.audio);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the title bar, asks the server for the duty state, and builds the three-tab pager with
     * its per-tab title bar rules.
     */
    private void initView() {

        iv_user_work = (ImageView) findViewById(R.id.iv_user_work);
        iv_user_setting = (ImageView) findViewById(R.id.iv_user_setting);

        tv_titlebar_name = (TextView) findViewById(R.id.tv_titlebar_name);
        iv_subtitle = (TextView) findViewById(R.id.iv_subtitle);
        iv_subtitle.setOnClickListener(this);
        iv_user_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });
        // Chooses the request from the current flag: on duty sends work(0) to go off duty, off
        // duty sends work(1). The icon only changes when the server answers with success.
        iv_user_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswork) {
                    LogUtils.e("xiaban");
                    work(0);
                } else {
                    LogUtils.e("shangban");
                    work(1);
                }
            }

        });
        // The request is asynchronous. Its callback writes iv_user_work, which has already been
        // looked up above.
        getDriverIndx();

        tabs_rg = (RadioGroup) findViewById(R.id.tabs_rg);
        tab_home = (RadioButton) findViewById(R.id.tab_home);
        btn_home = (Button) findViewById(R.id.btn_home);
        btn_my = (Button) findViewById(R.id.btn_my);
        tab_mall = (RadioButton) findViewById(R.id.tab_order);
        tab_myec = (RadioButton) findViewById(R.id.tab_my);
        tab_home.setText("派单");
        tab_mall.setText("运单");
        tab_myec.setText("我的");

        // The order here, GrabFragment then MyWayBillFragment then MyFragment, fixes the indexes
        // 0, 1 and 2 used by the switch below.
        list_fragment = new ArrayList<>();
        mGrabFragment = new GrabFragment();
        myWayBillFragment = new MyWayBillFragment();
        myFragment = new MyFragment();
        list_fragment.add(mGrabFragment);
        list_fragment.add(myWayBillFragment);
        list_fragment.add(myFragment);

        // The adapter is given the fragment list, the container id and the radio group. Its extra
        // listener below reports the index of the checked tab.
        tabAdapter = new FragmentTabAdapter(this, list_fragment,
                R.id.ll_view, tabs_rg);

        // 切换Rg
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            // 切换
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                 int checkedId, int index) {
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                // Index 0 clears the home badge (count 0) and shows the find-order subtitle. Index
                // 1 sets the waybill title. Index 2 clears the badge on btn_my and swaps the duty
                // toggle for the settings icon.
                switch (index) {
                    case 0:
                        setReminHome(0);
                        iv_user_work.setVisibility(View.VISIBLE);
                        iv_user_setting.setVisibility(View.GONE);
                        tv_titlebar_name.setText("");
                        iv_subtitle.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        iv_user_work.setVisibility(View.VISIBLE);
                        iv_user_setting.setVisibility(View.GONE);
                        tv_titlebar_name.setText("我的运单");
                        iv_subtitle.setVisibility(View.GONE);
                        break;
                    case 2:
                        remindHome(btn_my, 0);
                        iv_user_work.setVisibility(View.GONE);
                        iv_user_setting.setVisibility(View.VISIBLE);
                        tv_titlebar_name.setText("我的");
                        iv_subtitle.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts a version check through AllenChecker. DemoService performs the request and
     * CustomVersionDialogActivity is the download screen. Silent download is off, so the user sees
     * that screen.
     */
    private void updateApp() {
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("https://city.example/api/help/version?type=driver&code=2")
                .setService(DemoService.class);//设置自定义的网络请求
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        builder.setSilentDownload(false);
        AllenChecker.startVersionCheck(DriverMainActivity.this.getApplication(), builder.build());
        LogUtils.e("update");
    }

    /**
     * Posts an empty form with the token under request id 111. A "work" value of "1" sets the
     * on-duty flag and icon, and any other or missing value sets off duty. A JSON parse failure is
     * caught and leaves iswork at its current value. Error responses are ignored, so iswork keeps
     * its starting value of true.
     */
    private void getDriverIndx() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://city.example/api/driver/index", 111, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String response, String msg, int code) {
                try {
                    JSONObject object = new JSONObject(response);
                    String work = object.optString("work");
                    if (work.equals("1") || work =="1") {
                        iswork = true;
                        iv_user_work.setImageResource(R.mipmap.shangban);
                    } else {
                        iswork = false;
                        iv_user_work.setImageResource(R.mipmap.xiaban);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String response, String msg, int code) {
            }
        }, true, MyApplication.token, map);
    }

    /**
     * type 0 asks to go off duty and type 1 to go on duty. The flag and icon are updated only in
     * the success callback, so they always reflect the last answer the server accepted.
     */
    public void work(final int type) {
        Map map = new HashMap();
        map.put("type", "" + type);
        OkHttpUtil.postOkHttpUtil("https://city.example/api/driver/work", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int code) {
                if (type == 0) {
                    iswork = false;
                    iv_user_work.setImageResource(R.mipmap.xiaban);
                } else {
                    iswork = true;
                    iv_user_work.setImageResource(R.mipmap.shangban);
                }
            }

            @Override
            public void onResponseResultError(String response, int code) {

            }

        }, true, MyApplication.token, map);
    }

    //退出
    public void onEventMainThread(Exit mEvent) {
        finish();
    }

    /**
     * Only id 299 prompts a new login and calls StringUtils.setJpushAlisNull. Every other
     * LoginAgain id is ignored here.
     */
    public void onEventMainThread(LoginAgain like) {
        //重新登录
        if (like.getId() == 299) {
            showException(like.getMsg());
            StringUtils.setJpushAlisNull(this);
        }
    }

    /**
     * Types 5 and above are ignored. This class itself posts Index(5, ...) from the "103" notice,
     * and this check makes this handler skip it. For types below 5 the waybill tab is checked;
     * types 1 to 4 also pass the same number to setIndexShow.
     */
    public void onEventMainThread(Index mEvent) {
        LogUtils.e(mEvent.toString());
        if (mEvent.getType() >= 5) {
            return;
        }
        tab_mall.setChecked(true);
        if (mEvent.getType() == 1) {
            myWayBillFragment.setIndexShow(1);
        } else if (mEvent.getType() == 2) {
            myWayBillFragment.setIndexShow(2);
        } else if (mEvent.getType() == 3) {
            myWayBillFragment.setIndexShow(3);
        } else if (mEvent.getType() == 4) {
            myWayBillFragment.setIndexShow(4);
        }
    }


    /**
     * The token is cleared as soon as this prompt is created, before the user chooses. Confirm
     * opens the login screen; the other button ends the process. Reusing relogin keeps a second call
     * from stacking another dialog.
     */
    public void showException(String content) {
        // Only the first call builds the dialog and clears the token, both in memory and in
        // preferences. Later calls while relogin is non-null reuse that dialog.
        if (relogin == null) {
            MyApplication.token = "";
            PreferencesDB.getInstance().setToken("");
            relogin = new CommomDialog(this, R.style.dialog, content, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        PreferencesDB.getInstance().setToken("");
                        Intent loginPage = new Intent(DriverMainActivity.this, LoginActivity.class);
                        startActivity(loginPage);
                        DriverMainActivity.this.finish();
                        dialog.dismiss();
                        relogin = null;
                    } else {
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        DriverMainActivity.this.finish();
                        dialog.dismiss();
                        relogin = null;
                    }
                }
            }).setTitle("提示");
        }
        // A dialog that is already visible is not shown again.
        if (!relogin.isShowing()) {
            relogin.show();
        }

    }


    //JPush极光推送
    public void onEventMainThread(final Notice event) {
        // Type "1": a centred long toast with the message, then an Order event so its subscribers
        // can refresh.
        if (event.getType().equals("1") || event.getType() == "1") {
            try {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showLong(event.getMsg());
                EventBus.getDefault().post(new Order());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getType().equals("2") || event.getType() == "2") {
            // Type "2": a prompt dialog whose click callback is empty, so it only shows the
            // message.
            ShowAlertUtil.showTishiProDialog(DriverMainActivity.this,event.getMsg(),new OnClickListener() {
                @Override
                public void onPayClick(String paytype) {
                }
            });
        } else if (event.getType().equals("8") || event.getType() == "8") {
            Driver driver = new Gson().fromJson(event.getData(), Driver.class);
        } else if (event.getType().equals("6") || event.getType() == "6") {

            //      抢单
            try {
                // Type "6": the data JSON carries the order id and a path ("url"). getGrab appends
                // that path to the API host, and the popup appears only after that request
                // succeeds. The sound plays at once, before the response.
                JSONObject object = new JSONObject(event.getData());
                LogUtils.e(ActivityUtils.getTopActivity());
                getGrab(object.optString("id"), object.optString("url"), tabs_rg, this);
                setStyleBasic();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 6000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getType().equals("100") || event.getType() == "100") {
            //新派单
            if (btn_home == null || mGrabFragment == null) {
                return;
            }
            setStyleBasic();
            if (tab_home.isChecked() && mGrabFragment.isCheck()) {
                mGrabFragment.setNewData(false);
            } else {
                setReminHome(1);
                mGrabFragment.setNewData(true);
            }
        } else if (event.getType().equals("102") || event.getType() == "102") {
            if (btn_home == null || mGrabFragment == null) {
                return;
            }
            setStyleBasic();
            if (tab_home.isChecked() && mGrabFragment.isCheck()) {
                mGrabFragment.setNewData(false);
            } else {
                setReminHome(1);
                mGrabFragment.setNewData(true);
            }
        } else if (event.getType().equals("103") || event.getType() == "103") {
            // Type "103": badges btn_my, posts Index(5), which this class's Index handler ignores
            // because the type is 5 or more, and calls setShow(true) on MyFragment.
            if (btn_my != null) {
                remindHome(btn_my, 1);
            }
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            EventBus.getDefault().post(new Index(5, "tpye"));
            if (myFragment != null) {
                myFragment.setShow(true);
            }

        } else if (event.getType().equals("3") || event.getType() == "3") {
            // Types "3" and "4" post an Order event and then open a new dialog for each notice.
            // The field show is overwritten each time, so only the newest dialog is held. Only the
            // confirm branch is handled here.
            EventBus.getDefault().post(new Order());
            show = new CommomDialog(this, R.style.dialog, event.getMsg(), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    }
                }
            }).setTitle("提示").setPositiveButton("知道了").setNegativeButton("关闭");
            if (!show.isShowing()) {
                show.show();
            }
        } else if (event.getType().equals("4") || event.getType() == "4") {
            EventBus.getDefault().post(new Order());
            show = new CommomDialog(this, R.style.dialog, event.getMsg(), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    }
                }
            }).setTitle("提示").setPositiveButton("知道了").setNegativeButton("关闭");
            if (!show.isShowing()) {
                show.show();
            }
        } else if (event.getType().equals("285") || event.getType() == "285") {
            //申诉
            show = new CommomDialog(this, R.style.dialog, event.getMsg(), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        appeal(event.getData(), "");
                    }
                }
            }).setTitle("提示").setPositiveButton("找平台申请").setNegativeButton("取消");
            if (!show.isShowing()) {
                show.show();
            }
        } else if (event.getType().equals("281") || event.getType() == "281") {
            //需要认证
            show = new CommomDialog(this, R.style.dialog, event.getMsg(), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        Intent reg = new Intent(DriverMainActivity.this, AuthenticationDataActivity.class);
                        startActivity(reg);
                    }
                }
            }).setTitle("提示").setPositiveButton("去认证").setNegativeButton("取消");
            if (!show.isShowing()) {
                show.show();
            }
        }
    }


    //抢单
    public void getGrab(final String id, String type, View view, Activity activity) {
        Map map = new HashMap();
        map.put("id", "" + id);
        OkHttpUtil.postOkHttpUtil("https://city.example/" + type, 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String response, String msg, int code) {
                showGetGrabPopupWindow(activity, view, response, id, null);
            }

            @Override
            public void onResponseResultError(String response, String msg, int code) {

            }

        }, true, MyApplication.token, map);
    }

    //发货
    public void sendShipped(String id, String type) {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/sendshipped/id/" + id,
                122, new MyStringMsgCallback() {
                    @Override
                    public void onResponseResult(String response, String msg, int code) {
                        ToastUtils.showShort(msg);

                    }

                    @Override
                    public void onResponseResultError(String response, String msg, int code) {
                        ToastUtils.showShort(msg);

                    }
                }, true, MyApplication.token, map);
    }

    //申诉
    public void appeal(String id, String type) {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/appeal/id/" + id,
                122, new MyStringMsgCallback() {
                    @Override
                    public void onResponseResult(String response, String msg, int code) {
                        ToastUtils.showShort(msg);

                    }

                    @Override
                    public void onResponseResultError(String response, String msg, int code) {
                        ToastUtils.showShort(msg);
                    }
                }, true, MyApplication.token, map);
    }


    //页面变暗
    public void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pop != null && pop.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);

    }

    //抢单提示
    public void showGetGrabPopupWindow(final Activity activity, final View parentView, String response, final String id, final OnClickListener onClickListener) {
        try {

            if (pop != null) {
                LogUtils.e("正在弹pop、、、");
                return;
            }
            LogUtils.e("yao tan pop");
            // Not focusable, so key events such as back still go to this activity. Outside touches
            // do not dismiss the popup, so it closes only through its buttons, the countdown or
            // the catch.
            pop = new PopupWindow(activity);
            final View showView = activity.getLayoutInflater().inflate(R.layout.choose_getgrab_pop, null);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(false);
            pop.setOutsideTouchable(false);
            pop.setContentView(showView);
            setBackgroundAlpha(0.5f, activity);
            pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            RelativeLayout parent = (RelativeLayout) showView.findViewById(R.id.parent);
            final LinearLayout line_contentView = (LinearLayout) showView.findViewById(R.id.content_view);
            LinearLayout line_remark = (LinearLayout) showView.findViewById(R.id.line_remark);
            TextView tv_fahuo_address = (TextView) showView.findViewById(R.id.tv_fahuo_address);
            TextView tv_fahuo_phone = (TextView) showView.findViewById(R.id.tv_fahuo_phone);
            TextView driver_mileage = (TextView) showView.findViewById(R.id.driver_mileage);
            TextView tv_pay_daofu = (TextView) showView.findViewById(R.id.tv_pay_daofu);
            TextView tv_fahuo_time = (TextView) showView.findViewById(R.id.tv_fahuo_time);
            TextView tv_remark = (TextView) showView.findViewById(R.id.tv_remark);
            TextView order_amount = (TextView) showView.findViewById(R.id.order_amount);

            final TextView mileage = (TextView) showView.findViewById(R.id.mileage);
            final TextView mileage1 = (TextView) showView.findViewById(R.id.mileage1);

            ImageView iv_order_type = (ImageView) showView.findViewById(R.id.iv_order_type);
            final LinearLayout lin_xxxx = (LinearLayout) showView.findViewById(R.id.lin_xxxx);
            TextView tv_yuyue_time = (TextView) showView.findViewById(R.id.tv_yuyue_time);
            // Parsed once here and again inside the grab click listener. Only the keys below are
            // read.
            JSONObject object = new JSONObject(response);
            tv_fahuo_address.setText(object.optString("start_add") + object.optString("start_address"));
            tv_fahuo_phone.setText(object.optString("start_phone"));

            //起点地址信息
            final Shipping laShipping = new Shipping();
            laShipping.setShipping_add(object.optString("start_add"));
            laShipping.setShipping_address(object.optString("start_address"));
            laShipping.setMen(object.optString("men"));
            laShipping.setShipping_phone(object.optString("start_phone"));
            laShipping.setShipping_name(object.optString("start_name"));

            //是否立即发货 ----------- string型
            String is_now = object.optString("is_now");
            // is_now "1" chooses the immediate-order icon, label and green colour. Any other value
            // chooses the reservation icon, label and blue colour. Both labels format the same
            // "time" field.
            if (is_now.equals("1") || is_now == "1") {
                iv_order_type.setImageResource(R.mipmap.jishidan_icon);
                tv_yuyue_time.setVisibility(View.VISIBLE);
                tv_yuyue_time.setText("发货时间 [" + TimeUtilsFennonix.stampToDateAndTimeNoYear(object.optString("time")) + "]");

                tv_yuyue_time.setTextColor(Color.parseColor("#41A300"));
            } else {
                iv_order_type.setImageResource(R.mipmap.yuyuedan_icon);
                tv_yuyue_time.setVisibility(View.VISIBLE);
                tv_yuyue_time.setText("预约时间 [" + TimeUtilsFennonix.stampToDateAndTimeNoYear(object.optString("time")) + "]");
                tv_yuyue_time.setTextColor(Color.parseColor("#3066CD"));
            }
            tv_fahuo_time.setText("发货时间 [" + TimeUtilsFennonix.stampToDateAndTimeNoYear(object.optString("time")) + "]");

            //是否到付
            final String is_ispay_daofu = object.optString("pay").equals("1") ? "1" : "0";
            if (is_ispay_daofu.equals("1") || is_now == "1") {
                tv_pay_daofu.setVisibility(View.VISIBLE);
            } else {
                tv_pay_daofu.setVisibility(View.INVISIBLE);
            }

            // Joins the car name and remark with two spaces. The subsidy check below may prefix a
            // subsidy line.
            String tv_remark_string = object.optString("car_name") + "  " + object.optString("remark");
            // subsidy_amount must be a numeric string. A missing key makes optString return "",
            // parseFloat throws, and the outer catch stops filling the popup, which has already
            // been shown at this point, and closes it.
            if (Float.parseFloat(object.optString("subsidy_amount")) > 0) {
                tv_remark_string = "平台额外补贴：" + object.optString("subsidy_amount") + "元 " + object.optString("car_name") + "  " + object.optString("remark");
            }
            if (tv_remark_string.trim().length() <= 0) {
                tv_remark.setText(tv_remark_string);
                line_remark.setVisibility(View.VISIBLE);
            } else {
                tv_remark.setText(tv_remark_string);
                line_remark.setVisibility(View.VISIBLE);
            }

            // Example: an order_amount of 80 and a subsidy_amount of 5 show the amount 80 followed
            // by +5. A subsidy of 0 shows the amount alone.
            if (Float.parseFloat(object.optString("subsidy_amount")) > 0) {
                order_amount.setText("¥ " + object.optString("order_amount") + "元  +" + object.optString("subsidy_amount") + "元");
            } else {
                order_amount.setText("¥ " + object.optString("order_amount") + "元");
            }

            driver_mileage.setText("距离现在位置" + object.optString("driver_mileage") + "公里");
            mileage.setText("(预计总里程" + object.optString("mileage") + "公里)");

            final TextView tv_grab_dialog = (TextView) showView.findViewById(R.id.tv_grab_dialog);
            // Matches the 60000 ms countdown started below, so the label reads 60s until the first
            // tick.
            tv_grab_dialog.setText("抢单\n60s");

            LinearLayout line_yunshu = (LinearLayout) showView.findViewById(R.id.line_yunshu);
            LinearLayout line_fuwufei = (LinearLayout) showView.findViewById(R.id.line_fuwufei);

            TextView is_car = (TextView) showView.findViewById(R.id.is_car);
            TextView invoice_amount = (TextView) showView.findViewById(R.id.invoice_amount);
            TextView is_compensation = (TextView) showView.findViewById(R.id.is_compensation);
            TextView return_amount = (TextView) showView.findViewById(R.id.return_amount);
            TextView tv_fuwufei = (TextView) showView.findViewById(R.id.tv_fuwufei);
            TextView hand_type = (TextView) showView.findViewById(R.id.hand_type);

            // get() throws when the key is missing, and the catch then closes the popup. A value
            // of five characters or fewer, such as org.json's "null" or "{}", counts as no
            // details, and the transport and fee rows are hidden.
            final String orderdetails = object.get("orderdetails").toString();
            if (orderdetails == null || orderdetails.length() <= 5) {
                line_yunshu.setVisibility(View.GONE);
                line_fuwufei.setVisibility(View.GONE);
            } else {
                JSONObject orderObj = new JSONObject(orderdetails);

                // hand_type values "1" to "7" each pick a loading label plus hand_amount. Any
                // other value hides the row.
                String handType = orderObj.optString("hand_type");
                //是否需要装卸
                if (handType.equals("1") || handType == "1") {
                    hand_type.setText("只装卸货，不上楼/1人力(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("2") || handType == "2") {
                    hand_type.setText("只装卸货，不上楼/2人力(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("3") || handType == "3") {
                    hand_type.setText("只装卸货，不上楼/一口价(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("4") || handType == "4") {
                    hand_type.setText("需装卸货并搬运上下楼/1人力(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("5") || handType == "5") {
                    hand_type.setText("需装卸货并搬运上下楼/2人力(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("6") || handType == "6") {
                    hand_type.setText("需装卸货并搬运上下楼/3人力(" + orderObj.optString("hand_amount") + "元)");
                } else if (handType.equals("7") || handType == "7") {
                    hand_type.setText("需装卸货并搬运上下楼/一口价(" + orderObj.optString("hand_amount") + "元)");
                } else {
                    hand_type.setVisibility(View.GONE);
                }

                // Shows the raw "amount" field. When details are present, mileage1 replaces the
                // mileage line, which is hidden at the end of this branch.
                TextView tvIncrementPrice = (TextView) showView.findViewById(R.id.tvIncrementPrice);
                tvIncrementPrice.setText(object.optString("amount") + "");
                mileage1.setText("(预计总里程" + object.optString("mileage") + "公里)");

                // Both parses throw on a non-numeric or missing value, and the catch then closes
                // the popup.
                double order_amount_int = Double.parseDouble(object.optString("order_amount"));
                double amount_int = Double.parseDouble(object.optString("amount"));
                tv_fuwufei.setText("" + object.optString("excess_amount"));

                // A positive return_amount is printed as a double. For example, "32" becomes 32.0
                // in the text. Zero or a negative value hides the row.
                double return_amountDouble = Double.parseDouble(orderObj.optString("return_amount"));
                if (return_amountDouble > 0) {
                    return_amount.setText("需要返程（运价40%） " + return_amountDouble + "元");
                } else {
                    return_amount.setVisibility(View.GONE);
                }
                // Any positive invoice_amount shows the fixed paper-receipt text without the
                // amount. Zero hides the row.
                double invoice_amountDouble = Double.parseDouble(orderObj.optString("invoice_amount"));
                if (invoice_amountDouble > 0) {
                    invoice_amount.setText("需要纸质回单(顺路或邮寄到付)");
                } else {
                    invoice_amount.setVisibility(View.GONE);
                }
                // Only is_car "1" shows the row. Any other value hides it.
                String is_car_string = orderObj.optString("is_car");
                if (is_car_string.equals("1") || is_car_string == "1") {
                    is_car.setVisibility(View.VISIBLE);
                } else {
                    is_car.setVisibility(View.GONE);
                }
                // A positive compensation is shown with its double value, for example 15.0. Zero
                // hides the row.
                double compensationDouble = Double.parseDouble(orderObj.optString("compensation"));
                if (compensationDouble > 0) {
                    is_compensation.setText("额外补贴/小件搬运/超重补贴 ( " + compensationDouble + "元)");
                } else {
                    is_compensation.setVisibility(View.GONE);
                }

                mileage.setVisibility(View.GONE);
            }


            // Assigned further down, after the click listeners are set. The dismiss listener reads
            // it to cancel the countdown.
            final CountDownTimer countDownTimer;

            // The grab button dismisses the popup, which through the dismiss listener clears pop
            // and cancels the countdown. It restores the window and calls ShowAlertUtil.grab with
            // mode 1 for is_now "1" and 2 for anything else.
            tv_grab_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop != null) {
                        pop.dismiss();
                    }
                    setBackgroundAlpha(1f, activity);

                    try {
                        JSONObject object = new JSONObject(response);
                        String is_now = object.optString("is_now");
                        if (is_now.equals("1") || is_now == "1") {
                            ShowAlertUtil.grab(id, 1, parentView, activity);
                        } else {
                            ShowAlertUtil.grab(id, 2, parentView, activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            /********************************************************************************************************/
            /** 此处进行对终点地址的渲染 **/
            /********************************************************************************************************/

            final Gson gson = new Gson();
            // A missing end_address key throws and closes the popup. The list shown is the pickup
            // point followed by every parsed end address.
            String end_address_json = object.get("end_address").toString();
            List<Shipping> shippings = gson.fromJson(end_address_json, new TypeToken<List<Shipping>>() {
            }.getType());
            final List<Shipping> list = new ArrayList<>();
            list.clear();
            list.add(laShipping);
            list.addAll(shippings);

            RecyclerView rvTraceList = (RecyclerView) showView.findViewById(R.id.traceRv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            PopGrabAddressAdapter popGrabAddressAdapter = new PopGrabAddressAdapter(activity.getBaseContext(), list);
            rvTraceList.setLayoutManager(linearLayoutManager);
            rvTraceList.setAdapter(popGrabAddressAdapter);

            // A size of two or less means the pickup plus at most one destination.
            // SyLinearLayoutManager replaces the first manager, and the list gets a fixed height
            // of 140 dp.
            if(list.size()<=2){
                //地址较少时固定列表高度
                SyLinearLayoutManager sg =new SyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                rvTraceList.setLayoutManager(sg);

                ViewGroup.LayoutParams teRecyclerView_layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                teRecyclerView_layoutParams.height = SizeUtils.dp2px(140.0f);
                LogUtils.e("teRecyclerView.height"+ teRecyclerView_layoutParams.height );
                rvTraceList.setLayoutParams(teRecyclerView_layoutParams);
            }

            // Adds 55 dp per destination to a 360 dp base. For example, two destinations give 360
            // + 110 = 470 dp, converted to pixels, as the first guess for the grab button's top
            // margin.
            int countdown_heigth = SizeUtils.dp2px(55) * shippings.size();
            int a62 = SizeUtils.dp2px(360) + countdown_heigth;
            int a20 = SizeUtils.dp2px(20);
            // Each destination is also inflated as a row into content_view, on top of the
            // RecyclerView list.
            for (int i = 0; i < shippings.size(); i++) {
                Shipping item = shippings.get(i);
                LinearLayout lin_address_changxiugg = (LinearLayout) View.inflate(activity, R.layout.choose_getgrab_endaddress_pop, null);
                TextView tv_shouhuo_address = (TextView) lin_address_changxiugg.findViewById(R.id.tv_shouhuo_address);
                TextView tv_shouhuo_phone = (TextView) lin_address_changxiugg.findViewById(R.id.tv_shouhuo_phone);
                tv_shouhuo_address.setText(item.getShipping_add() + item.getShipping_address());
                tv_shouhuo_phone.setText("" + item.getShipping_phone());
                line_contentView.addView(lin_address_changxiugg);
            }

            /**
            *开始抢单倒计时
             */
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_grab_dialog.setText("抢单\n" + millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    setBackgroundAlpha(1f, activity);
                    if (pop != null) {
                        pop.dismiss();
                    }
                }
            };
            countDownTimer.start();

            // The grab button is placed from an estimated margin first. Each branch then posts to
            // lin_xxxx, so that after layout the margin becomes the block's measured height minus
            // 20 dp. For example, 900 px minus 60 px at 3x density gives 840 px.
            final LinearLayout line_qiang = (LinearLayout) showView.findViewById(R.id.line_qiang);

            //是否需要运输货物  1 需要
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//布局居中
            layoutParams.topMargin = a62;


            // line_yunshu is visible only when orderdetails held more than five characters, so
            // this branch means the fee details are showing.
            if (line_yunshu.getVisibility() == View.VISIBLE) {

                line_qiang.setLayoutParams(layoutParams);

                // Counts how many optional detail rows are hidden. The count is only written to
                // the log.
                if (list.size() <= 2) {
                    layoutParams.topMargin = a62 + 20;
                    int hint_int = 0;

                    if (hand_type.getVisibility() == View.GONE) {
                        hint_int += 1;
                    }
                    if (return_amount.getVisibility() == View.GONE) {
                        hint_int += 1;
                    }
                    if (invoice_amount.getVisibility() == View.GONE) {
                        hint_int += 1;
                    }
                    if (is_car.getVisibility() == View.GONE) {
                        hint_int += 1;
                    }
                    LogUtils.e(hint_int + "========" + a20);
                    LogUtils.e(hint_int + "========" + a20 * hint_int);
                    LogUtils.e(hint_int + "========" + hint_int);
                    LogUtils.e(hint_int + "========" + a20 * hint_int);
                    LogUtils.e( "xiao yue 2ge " + layoutParams.topMargin);
                    lin_xxxx.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = lin_xxxx.getMeasuredWidth();
                            int height = lin_xxxx.getMeasuredHeight();
                            LogUtils.e( "da yue 2ge " + height);
                            layoutParams.topMargin = height - SizeUtils.dp2px(20);
                            line_qiang.setLayoutParams(layoutParams);
                            LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                        }
                    });

                } else {

                    // The estimate for three or more addresses adds 55 dp and 25 dp to a62. The
                    // posted runnable then replaces it with the measured value.
                    layoutParams.topMargin = a62 + SizeUtils.dp2px(55) + SizeUtils.dp2px(25) - a20 * 0;
                    line_qiang.setLayoutParams(layoutParams);
                    LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                    lin_xxxx.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = lin_xxxx.getMeasuredWidth();
                            int height = lin_xxxx.getMeasuredHeight();
                            LogUtils.e( "da yue 2ge " + height);
                            layoutParams.topMargin = height - SizeUtils.dp2px(20);
                            line_qiang.setLayoutParams(layoutParams);
                            LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                        }
                    });
                    LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                }
            } else {

                // Without fee details the first estimate is a fixed 340 dp. Both list sizes are
                // then corrected the same way after layout.
                layoutParams.setMargins(0, SizeUtils.dp2px(340), 0, 0);
                line_qiang.setLayoutParams(layoutParams);
                if (list.size() <= 2) {
                    lin_xxxx.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = lin_xxxx.getMeasuredWidth();
                            int height = lin_xxxx.getMeasuredHeight();
                            LogUtils.e( "da yue 2ge " + height);
                            layoutParams.topMargin = height - SizeUtils.dp2px(20);
                            line_qiang.setLayoutParams(layoutParams);
                            LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                        }
                    });
                } else {
                    lin_xxxx.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = lin_xxxx.getMeasuredWidth();
                            int height = lin_xxxx.getMeasuredHeight();
                            LogUtils.e( "da yue 2ge " + height);
                            layoutParams.topMargin = height - SizeUtils.dp2px(20);
                            line_qiang.setLayoutParams(layoutParams);
                            LogUtils.e( "da yue 2ge " + layoutParams.topMargin);
                        }
                    });
                }


            }

            // Closing only dismisses. The dismiss listener does the cleanup.
            ImageView iv_close = (ImageView) showView.findViewById(R.id.iv_close_dialog);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });

            // Attaching a listener makes the root view clickable, so taps on empty popup space are
            // consumed and do nothing.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Runs on every dismissal path. Nulling pop lets the next offer open a popup.
            // Cancelling the countdown stops onFinish from running on a popup that is already
            // closed.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f, activity);
                    if (pop != null) {
                        pop = null;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // An offer that cannot be read leaves the shown popup without its buttons, countdown
            // and dismiss listener, so it is closed here and the window restored.
            if (pop != null) {
                pop.dismiss();
                pop = null;
            }
            setBackgroundAlpha(1f, activity);
        }
    }

    /**
     * Badges the home button. Callers pass 1 for new dispatch items and 0 when the home tab is
     * opened.
     */
    public void setReminHome(int type) {
        remindHome(btn_home, type);
    }

    /**
     * One BadgeView per target view. Reusing it stops repeated reminders from attaching a second
     * badge to the same button.
     */
    Map<View, BadgeView> mBadgeViews = new HashMap<>();

    /**
     * Builds and shows a new red page-text badge with empty text on the view at each call. The
     * type argument is not read.
     */
    private void remind(View view, int type) {
        BadgeViewPageText pageText = new BadgeViewPageText(this, view);
        pageText.setText("");
        pageText.setBadgePosition(2);
        pageText.setTextColor(Color.RED);
        pageText.setBadgeBackgroundColor(Color.RED);
        pageText.setTextSize(6);
        pageText.setBadgeMargin(0, 5);
        pageText.show();
    }

    //首页提醒
    public void remindHome(View view, int type) {
        BadgeView mBadgeView = mBadgeViews.get(view);
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(this);
            mBadgeViews.put(view, mBadgeView);
        }
        mBadgeView.setBadgeCount(type);
        mBadgeView.setBadgeMargin(0, 5, 40, 0);
        mBadgeView.setTargetView(view);
        mBadgeView.setTextColor(Color.parseColor("#d3321b"));
        mBadgeView.setTextSize(4);

    }

    /**
     * 初始化定位
     */
    private void initMyLocation() {

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2 * 60 * 1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        if (!isOPen(this.getApplicationContext())) {
            ToastUtils.showLong("请打开GPS");
            // Shown only when neither the GPS nor the network provider is enabled. Its one button
            // opens the system location settings.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("未开启GPS，请打开GPS");
            builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            AlertDialog mDialog = builder.create();
            mDialog.show();
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
        }
    }

    /**
     * GPS或网络定位是否开启
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 检查是否开启GPS定位服务
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }


    /**
     * 地图定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();

            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            MyApplication.mCurrentLat = mCurrentLat;
            MyApplication.mCurrentLon = mCurrentLon;
            // Sent on every fix, about every two minutes. latLong itself skips the request when
            // there is no token.
            latLong(mCurrentLon, mCurrentLat);
            // Work done on the first fix only: store lng and lat, store the city, load car prices
            // for that city, and reload GrabFragment.
            if (isFirstLoc) {
                String addr = location.getCity();
                if (addr != null) {

                    LogUtils.e(addr);
                }
                PreferencesDB.getInstance().setLng("" + mCurrentLon);
                PreferencesDB.getInstance().setLat("" + mCurrentLat);
                isFirstLoc = false;
                // 地理坐标基本数据结构
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                p2 = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // The same city string goes to preferences and to getCarprice. getCity can return
                // null when no address was resolved.
                PreferencesDB.getInstance().setCurrentCity(location.getCity());
                getCarprice(location.getCity());


                if (mGrabFragment != null) {
                    mGrabFragment.getData();
                }
            }
            LatLng p1 = p2;
            p2 = new LatLng(location.getLatitude(),
                    location.getLongitude());
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // A tap on iv_subtitle asks the server for the driver's current order. The subtitle id
        // opens the message screen.
        switch (v.getId()) {
            case R.id.iv_subtitle:
                //找单
                LogUtils.e("当前订单");
                getNewOrder();
                break;
            case R.id.subtitle:
                startActivity(new Intent(mContext, MessageNoticActivity.class));
                break;
        }
    }

    /**
     * A response shorter than 10 characters, such as "[]" or "null", means no current order and
     * shows a toast. Otherwise the NewOrder's start, end, status, id and order number are copied
     * into an Order and passed as the "order" extra.
     */
    private void getNewOrder() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://city.example/api/order/getNewOrder", 111, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String response, String msg, int code) {
                if (response.length() < 10) {
                    ToastUtils.showShort("您暂时还没有订单");
                    return;
                }
                NewOrder order = new Gson().fromJson(response, NewOrder.class);
                Order order1 = new Order();
                order1.setEnd_add(order.getShipping_add());
                order1.setEnd_address(order.getShipping_address());
                order1.setPay_status(order.getPay_status());
                order1.setId(order.getId());
                order1.setOrder_sn(order.getOrder_sn());
                order1.setOrder_status(order.getOrder_status());
                order1.setStart_add(order.getStart_add());
                order1.setStart_address(order.getStart_address());

                Intent orderDetail = new Intent(DriverMainActivity.this, OrderDetaillActivity.class);
                orderDetail.putExtra("order", order1);
                startActivity(orderDetail);
            }

            @Override
            public void onResponseResultError(String response, String msg, int code) {

            }
        }, true, MyApplication.token, map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms end the process. true is returned for the back key, so the
        // default back handling never finishes the activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            //拦截back事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press always shows the toast: the current time minus 0 is far
     * above 2000.
     */
    private long mExitTime;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Stops location updates, EventBus delivery and the five-minute timer, so no more reload
     * messages reach the handler. It also stops and releases any player before the base class
     * finishes.
     */
    @Override
    protected void onDestroy() {
        //停止定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        EventBus.getDefault().unregister(this);
        timer.cancel();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Equatorial radius in metres, used by gps2m.
     */
    private final double EARTH_RADIUS = 6378137.0;//赤道半径(单位m)

    /**
     * 经纬度转化成米
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 *
                Math.asin(Math.sqrt(
                        Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))
                );
        s = s * EARTH_RADIUS;
        s = s * 1.38;
        return s;
    }


    /**
     * Skipped while the token has two characters or fewer, for example the empty string that
     * showException sets. Coordinates are sent as decimal strings. A failed request toasts the raw
     * response.
     */
    public void latLong(double lng, double lat) {
        if (MyApplication.token.length() <= 2) {
            return;
        }
        Map map = new HashMap();
        map.put("lng", "" + lng);
        map.put("lat", "" + lat);

        OkHttpUtil.postOkHttpUtil("https://city.example/api/driver/latLong", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int code) {

            }

            @Override
            public void onResponseResultError(String response, int code) {
                ToastUtils.showShort(response);
            }
        }, true, MyApplication.token, map);
    }

    /**
     * Sends the city without a token, under request id 101. On success it stores the car_price
     * list and the djiedan string in MyApplication. A missing key or bad JSON is caught and
     * nothing is stored.
     */
    private void getCarprice(String city) {


        OkHttpUtils
                .post()
                .url("https://city.example/api/help/config")
                .id(101)
                .addParams("city", city)
                .build()
                .execute(new MyStringCallback() {

                             @Override
                             public void onBefore(Request request, int id) {
                                 super.onBefore(request, id);
                             }

                             @Override
                             public void onResponseResult(String response, int code) {

                                 try {
                                     JSONObject object = new JSONObject(response);
                                     List<CarPrice> carPrices = new Gson().fromJson(object.get("car_price").toString(), new TypeToken<List<CarPrice>>() {
                                     }.getType());
                                     MyApplication.getmInstance().setCarPrices(carPrices);
                                     MyApplication.getmInstance().setJiedan(object.get("djiedan").toString());
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }

                             }

                             @Override
                             public void onResponseResultError(String msg, int code) {
                                 ToastUtils.showShort("  " + msg);

                             }
                         }
                );

    }


}
