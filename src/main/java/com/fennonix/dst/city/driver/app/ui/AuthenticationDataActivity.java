/*
 * Shows a driver's verification record and lets the driver fill it in or resubmit it. The record
 * holds plate, frame number, name, ID number, route city, vehicle type and four document photos.
 * One method, car(), does both jobs over the same endpoint: with no record loaded it posts an
 * empty parameter map and the reply fills the form, and with a record it validates the form and
 * posts it. setOnClick and setOnClickNull switch the form between editable and read-only, and
 * isEditIng, which tracks that state, also decides how car() reads its reply. Photos pass through
 * CropImageUtils, Luban compression and an upload, and the returned URL lands in the field named
 * by currImageClick, while a Baidu location client keeps addRess current for the city pickers and
 * price lookup.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.camera.CropImageUtils;
import com.fennonix.dog.borunlibrary.permission.impl.PermissionUsage;
import com.fennonix.dog.borunlibrary.permission.impl.QuestPermissionListener;
import com.fennonix.dog.borunlibrary.utils.ChooseCityAmaxUtil;
import com.fennonix.dog.borunlibrary.utils.ChooseCityInterface;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.IdcardValidator;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.CommomDialog;
import com.fennonix.dog.borunlibrary.view.CustomDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.OnPickListener;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.AuthenticationData;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.City;
import com.fennonix.dst.city.driver.app.bean.HotCity;
import com.fennonix.dst.city.driver.app.bean.LocatedCity;
import com.fennonix.dst.city.driver.app.fragment.CityPicker;
import com.fennonix.dst.city.driver.app.utils.KeyboardUtil;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*+
 * @ Des: 认证资料
 */
public class AuthenticationDataActivity extends BaseTitleAcitvity {
    private Context mContext;
    private View parentView;
    private EditText et_user_frame_number, name, et_user_id, number_plates;
    private ImageView car_img, car_img1, card_img, card_img1, qualifications_img, qualifications_img1, license_img, license_img1;
    private EditText car_type;
    private TextView drive_value,tv_car_statu;
    /**
     * Custom keyboard for the plate field; created in findViewById after the first load starts,
     * and recreated on demand by the plate field's click and touch listeners if it is missing.
     */
    private KeyboardUtil keyboardUtil;
    Button btn_submit;
    ScrollView scrollow;
    /**
     * True once the form has been made editable; car() then treats its reply as the result of a
     * submission, and the back key asks for confirmation before leaving.
     */
    boolean isEditIng = false;
    /**
     * The record last parsed from the server; null until the first load succeeds, and car() uses
     * that null to decide between fetching the record and submitting the form.
     */
    AuthenticationData mAuthenticationData;
    /**
     * Which photo slot the pending picture belongs to, set from the slot constants below in
     * onWidgetClick and read again when the upload returns.
     */
    int currImageClick = 0;
    int card = 1, qualifications = 2, license = 3, car = 4;
    private File mFile;
    CustomDialog dialog;
    private String url_iamge;
    /**
     * Server URLs of the uploaded photos; empty means none, and every check here treats a length
     * under 5 as not uploaded.
     */
    String cardImageUrl="", carImageUrl="", qualificationsImageUrl="", licenseImageUrl="";
    /**
     * Request code for the vehicle-type list screen, matched in onActivityResult.
     */
    public static final int chooseCarTpye = 1101;
    /**
     * Read from the isRegist intent extra; in this mode the form opens editable with the submit
     * button, the review-state titles are not applied, and the title action skips to
     * DriverMainActivity.
     */
    boolean isRegist;
    /**
     * Set only by the submit button, so in registration mode the reply to that submission, and not
     * the initial load, moves on to the main screen.
     */
    boolean isRegistEdit = false;
    /**
     * City used as the pickers' located city and as the price-list query; starts at 深圳市 and is
     * replaced by each location fix that carries a city.
     */
    String addRess = "深圳市";
    /**
     * Hot-city list handed to CityPicker; cleared and refilled on each opening of the route
     * picker.
     */
    private List<HotCity> hotCities = new ArrayList<>();


    @Override
    public void initView(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Builds the title bar before inflating the form, because its right-hand action depends on
     * isRegist; findViewById then binds the views and starts the first load. Location starts there
     * and again from the permission callback once permissions are granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isRegist = getIntent().getBooleanExtra("isRegist", false);
        LogUtils.e(isRegist);
        setBackBtn();
        setTitle("认证资料(未提交)");
        if (isRegist) {
            // In registration mode the title action skips verification and opens the main screen,
            // closing this one.
            setsubtTitle("跳过", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AuthenticationDataActivity.this, DriverMainActivity.class));
                    finish();
                }
            });
        } else {
            setsubtTitle("重新认证", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing is allowed directly only in review state 0 or 3. In the other states
                    // the driver must have no open waybills (is_count of 0) and must confirm a
                    // dialog first. A second click while editing submits. Before the record has
                    // loaded, or when its load failed, a click does nothing.
                    if (mAuthenticationData == null) {
                        return;
                    }
                    if (mAuthenticationData.getIs_review() == 3 || mAuthenticationData.getIs_review() == 0) {
                        if (isEditIng) { //提交
                            try {
                                car();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setsubtTitle("提交");
                            setOnClick();
                            isEditIng = true;
                            btn_submit.setVisibility(View.VISIBLE);
                            // The second setsubtTitle call replaces the first, leaving the title
                            // action blank while btn_submit is shown.
                            setsubtTitle("");
                        }
                    } else {
                        if(mAuthenticationData.getIs_count()>0){
                            ToastUtils.showShort("您运单完成后，才能重新认证！");
                        }else{
                            // The confirm path repeats the edit-mode switch used for review states
                            // 0 and 3 and also drops the state suffix from the title; cancelling
                            // leaves the form read-only.
                            CommomDialog dialog = new CommomDialog(AuthenticationDataActivity.this, R.style.dialog,
                                    "您的资料已认证通过,是否重新认证?", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        if (isEditIng) { //提交
                                            try {
                                                car();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            setTitle("认证资料");
                                            setsubtTitle("提交");
                                            setOnClick();
                                            isEditIng = true;
                                            btn_submit.setVisibility(View.VISIBLE);
                                            setsubtTitle("");
                                        }
                                    }
                                }
                            }).setTitle("提示").setPositiveButton("确定").setNegativeButton("取消");
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                    }
                }
            });
        }

        // Inflated into parentView so the photo popup in onWidgetClick can be anchored to it.
        parentView = getLayoutInflater().inflate(R.layout.activity_authentication_data, null);
        setContentView(parentView);
        findViewById();

        // Both granting outcomes restart location through initMyLocation; a denial hands off to
        // onResumeCheckPermission.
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
                initMyLocation();
            }
        });
        // Progress dialog shown while a picked photo is compressed and uploaded; postFile and the
        // compression error path dismiss it.
        dialog = new CustomDialog(AuthenticationDataActivity.this, R.style.CustomDialog);
    }

    /**
     * Opens a province and city dialog preset from addRess split on "-", then writes the second
     * element of the chosen pair into tvCity. With the default addRess 深圳市 the preset is the
     * one-element array [深圳市].
     */
    public void chooseCityDialogAmax(final TextView tvCity) {
        ChooseCityAmaxUtil chooseCityAmaxUtil = new ChooseCityAmaxUtil();
        chooseCityAmaxUtil.createDialog(this, addRess.split("-"), new ChooseCityInterface() {
            @Override
            public void sure(String[] json) {
                tvCity.setText("" + json[1]);
            }
        });
    }

    /**
     * Every branch first hides the plate keyboard, so it does not stay over the picker, list
     * screen or popup that opens next.
     */
    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.drive_value:
                setKeyHiddle();
                // Refilled on each opening so repeated openings do not pile up duplicates of the
                // five hot cities.
                hotCities.clear();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("广州", "广东", "101280101"));
                hotCities.add(new HotCity("深圳", "广东", "101280601"));
                hotCities.add(new HotCity("杭州", "浙江", "101210101"));
                // CityPicker is a shared instance shown over this activity, with animation off and
                // the current addRess as its located city.
                CityPicker.getInstance()
                        .setFragmentManager(AuthenticationDataActivity.this.getSupportFragmentManager())
                        .enableAnimation(false)
                        .setLocatedCity(new LocatedCity(addRess, "广东", "101280601"))
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                if (data != null) {
                                    // Normalises the route to end in 市: a pick named 北京 is shown
                                    // as 北京市, while 深圳市 is kept as it is.
                                    if (data.getName().contains("市")) {
                                        drive_value.setText(data.getName());
                                    } else {
                                        drive_value.setText(data.getName() + "市");
                                    }
                                }
                            }

                            @Override
                            public void onLocate() {
                                // 此处上报的状态，请根据您的定位情况进行相应的上报！！！
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One second after the locate request, reports addRess as
                                        // the located city, passing one status code when addRess
                                        // has text and another when it is empty.
                                        if (addRess.length() > 0) {
                                            CityPicker.getInstance()
                                                    .locateComplete(new LocatedCity(addRess, "广东", "101280601"), 132);
                                        } else {
                                            CityPicker.getInstance()
                                                    .locateComplete(new LocatedCity(addRess, "广东", "101280601"), 321);
                                        }
                                    }
                                }, 1000);
                            }
                        })
                        .show();
                break;
            // The vehicle type is chosen on a separate list screen; its choice comes back through
            // onActivityResult under chooseCarTpye.
            case R.id.car_type:
                setKeyHiddle();
                Intent intent = new Intent(this, CarPriceListActivity.class);
                startActivityForResult(intent, chooseCarTpye);
                break;
            // Each photo slot only records itself in currImageClick before opening the shared
            // picture popup; the rest of the photo flow works from that value alone.
            case R.id.card_img:
                setKeyHiddle();
                currImageClick = card;
                SelectPicturePop.showPopupWindow(this, parentView, "", "");
                break;
            case R.id.car_img:
                setKeyHiddle();
                currImageClick = car;
                SelectPicturePop.showPopupWindow(this, parentView, "", "");
                break;
            case R.id.qualifications_img:
                setKeyHiddle();
                currImageClick = qualifications;
                SelectPicturePop.showPopupWindow(this, parentView, "", "");
                break;
            case R.id.license_img:
                setKeyHiddle();
                currImageClick = license;
                SelectPicturePop.showPopupWindow(this, parentView, "", "");
                break;
            // Marks the submission as started from the button, which car() checks in registration
            // mode to continue to the main screen.
            case R.id.btn_submit:
                isRegistEdit = true;
                setKeyHiddle();
                car();
                break;
        }
    }

    /**
     * Posts to the car endpoint and reads the reply in one of three ways. While
     * mAuthenticationData is null the parameter map stays empty, which is how the call from
     * findViewById fetches the record. Once a record exists, the form is checked field by field,
     * stopping at the first failure with a toast, and all fields are posted; car_type is taken
     * from the record, which onActivityResult updates when a new type is picked.
     */
    private void car() {
        Map<String, String> params = new HashMap<>();
        if (mAuthenticationData != null) {
            try {
                // The trimmed plate must have 7 or 8 characters: a 6-character entry is refused, 7
                // and 8 pass.
                if (number_plates.getText().toString().trim().length() < 7 || number_plates.getText().toString().trim().length() > 8) {
                    ToastUtils.showShort("请输入正确的车牌号");
                    return;
                }
                // The frame number is checked for length only, needing at least 7 characters; name
                // and route below need at least one.
                if (et_user_frame_number.getText().toString().length() < 7) {
                    ToastUtils.showShort("请输入正确的车架号");
                    return;
                }
                if (name.getText().toString().length() < 1) {
                    ToastUtils.showShort("请输入正确的姓名");
                    return;
                }
                if (drive_value.getText().toString().length() < 1) {
                    ToastUtils.showShort("请输入线路");
                    return;
                }
                // ID numbers go through the IdcardValidator kept in iv.
                if (!iv.isValidatedAllIdcard(et_user_id.getText().toString())) {
                    ToastUtils.showShort("请输入正确的身份证号码");
                    return;
                }
                // Only the ID card, driving licence and vehicle licence photos are required here;
                // carImageUrl is posted as whatever it holds.
                if (cardImageUrl.length() < 5) {
                    ToastUtils.showShort("请上传身份证照片");
                    return;
                }
                if (licenseImageUrl.length() < 5) {
                    ToastUtils.showShort("请上传驾驶证照片");
                    return;
                }
                if (qualificationsImageUrl.length() < 5) {
                    ToastUtils.showShort("请上传行驶证照片");
                    return;
                }
                params.put("number_plates", number_plates.getText().toString());
                params.put("frame_number", et_user_frame_number.getText().toString());
                params.put("name", name.getText().toString());
                params.put("id_card", et_user_id.getText().toString());
                params.put("car_type", mAuthenticationData.getCar_type());
                params.put("card_img", cardImageUrl);
                params.put("img", carImageUrl);
                params.put("license_img", licenseImageUrl);
                params.put("qualifications_img", qualificationsImageUrl);
                params.put("drive_value", drive_value.getText().toString());
            } catch (Exception e) {
                // Any exception while reading the form ends car() without sending a request.
                e.printStackTrace();
                return;
            }
        }


        OkHttpUtil.postOkHttpUtil("https://app.example/api/my/car", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                // In edit mode the reply is taken as the submission's result: a toast says review
                // will follow and the screen closes.
                if (isEditIng) {
                    ToastUtils.showShort("提交成功，平台会尽快审核");
                    finish();
                } else {
                    // A registration flow whose submission came from btn_submit continues to the
                    // main screen; every other reply is parsed as the record itself.
                    if (isRegist&&isRegistEdit) {
                        startActivity(new Intent(AuthenticationDataActivity.this, DriverMainActivity.class));
                        finish();
                    } else {
                        Gson gson = new Gson();
                        // Replaces the record, so later validation, submission and the
                        // vehicle-type picker all work on the server's copy.
                        mAuthenticationData = gson.fromJson(result, AuthenticationData.class);
                        try {
                            // Titles and status text follow is_review only outside registration
                            // mode; state 0 also opens the form for editing straight away.
                            if (!isRegist) {
                                if (mAuthenticationData.getIs_review() == 0) {//0没认证   1审核中.2已完成.3未通过。
                                    setTitle("认证资料(未提交)");
                                    // At this point the URL fields still hold their earlier
                                    // values, empty on the first load, so the badges are hidden;
                                    // the same checks run again below after the record's URLs are
                                    // copied in.
                                    if (carImageUrl.length() < 5) {
                                        car_img1.setVisibility(View.GONE);
                                    }
                                    if (cardImageUrl.length() < 5) {
                                        card_img1.setVisibility(View.GONE);
                                    }
                                    if (licenseImageUrl.length() < 5) {
                                        license_img1.setVisibility(View.GONE);
                                    }
                                    if (qualificationsImageUrl.length() < 5) {
                                        qualifications_img1.setVisibility(View.GONE);
                                    }
                                    setsubtTitle("提交");
                                    btn_submit.setVisibility(View.VISIBLE);
                                    setsubtTitle("");
                                    setOnClick();
                                    isEditIng = true;
                                    tv_car_statu.setText("您的认证资料，仅限于核实资料的真实性，不对外公开");
                                } else if (mAuthenticationData.getIs_review() == 1) {
                                    setTitle("认证资料(审核中)");
                                    setsubtTitle("");
                                    tv_car_statu.setText("您的认证资料，仅限于核实资料的真实性，不对外公开");
                                } else if (mAuthenticationData.getIs_review() == 2) {
                                    setTitle("认证资料(审核通过)");
                                    tv_car_statu.setText("您的认证资料，仅限于核实资料的真实性，不对外公开");
                                } else if (mAuthenticationData.getIs_review() == 3) {
                                    setTitle("认证资料(未通过审核)");
                                    tv_car_statu.setText("您的认证资料，仅限于核实资料的真实性，不对外公开");
                                }
                            }

                            // Concatenating with "" lets a null field be shown without an
                            // exception; it then appears as the text null.
                            et_user_frame_number.setText("" + mAuthenticationData.getFrame_number());
                            name.setText("" + mAuthenticationData.getName());
                            et_user_id.setText("" + mAuthenticationData.getId_card());
                            drive_value.setText("" + mAuthenticationData.getDrive_value());
                            number_plates.setText("" + mAuthenticationData.getNumber_plates());
                            // Null URLs become "" so the length checks here and in car() can run
                            // on them.
                            carImageUrl = mAuthenticationData.getImg() == null ? "" : mAuthenticationData.getImg();
                            cardImageUrl = mAuthenticationData.getCard_img() == null ? "" : mAuthenticationData.getCard_img();
                            licenseImageUrl = mAuthenticationData.getLicense_img() == null ? "" : mAuthenticationData.getLicense_img();
                            qualificationsImageUrl = mAuthenticationData.getQualifications_img() == null ? "" : mAuthenticationData.getQualifications_img();
                            // The *_img1 views mark a slot that holds a photo; they are hidden for
                            // URLs shorter than 5 characters and shown again in onActivityResult
                            // when a new picture is picked.
                            if (carImageUrl.length() < 5) {
                                car_img1.setVisibility(View.GONE);
                            }
                            if (cardImageUrl.length() < 5) {
                                card_img1.setVisibility(View.GONE);
                            }
                            if (licenseImageUrl.length() < 5) {
                                license_img1.setVisibility(View.GONE);
                            }
                            if (qualificationsImageUrl.length() < 5) {
                                qualifications_img1.setVisibility(View.GONE);
                            }
                            // Each slot is given its own drawable alongside the record's URL for
                            // that photo.
                            GlideImgManager.glideLoaderNormalAdd(mContext, mAuthenticationData.getImg(), car_img, R.mipmap.kapian4);
                            GlideImgManager.glideLoaderNormalAdd(mContext, mAuthenticationData.getCard_img(), card_img, R.mipmap.kapian2);
                            GlideImgManager.glideLoaderNormalAdd(mContext, mAuthenticationData.getLicense_img(), license_img, R.mipmap.kapian1);
                            GlideImgManager.glideLoaderNormalAdd(mContext, mAuthenticationData.getQualifications_img(), qualifications_img, R.mipmap.kapian3);

                            //车型
                            if(MyApplication.getmInstance().getSingCarPrices(mAuthenticationData.getCar_type())!=null){
                                CarPrice mCarPrice = MyApplication.getmInstance().getSingCarPrices(mAuthenticationData.getCar_type());
                                car_type.setText(mCarPrice.getCar_name() + "  " + mCarPrice.getFormat());
                            }else{
                                // When the record's vehicle type is not in the price list cached
                                // in MyApplication, getCarprice fetches the list for addRess and
                                // fills the field when it arrives.
                                getCarprice(addRess);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onResponseResultError(String result, int id) {
                ToastUtils.showShort(result);
            }
        }, true, MyApplication.token, params);

    }


    /**
     * Posts the city to the config endpoint and reads two keys from the JSON reply: car_price,
     * parsed into a CarPrice list, and djiedan, stored as a string. Both go into MyApplication
     * before the record's vehicle type is looked up, so the lookup uses the list just fetched.
     * Parsing or lookup exceptions are caught and only printed.
     */
    private void getCarprice(String add) {
        OkHttpUtils.post()
                .url("https://app.example/api/help/config")
                .id(101)
                .addParams("city", add)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponseResult(String result, int id) {
                        try {
                            JSONObject object = new JSONObject(result);
                            Gson gson = new Gson();
                            List<CarPrice> mlist = gson.fromJson(object.get("car_price").toString(),
                                    new TypeToken<List<CarPrice>>() {
                                    }.getType());
                            MyApplication.getmInstance().setCarPrices(mlist);
                            MyApplication.getmInstance().setJiedan(object.get("djiedan").toString());
                            // Relies on mAuthenticationData, which car() sets before it calls this
                            // method.
                            CarPrice mCarPrice = MyApplication.getmInstance().getSingCarPrices(mAuthenticationData.getCar_type());
                            car_type.setText(mCarPrice.getCar_name() + "  " + mCarPrice.getFormat());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseResultError(String result, int id) {
                        ToastUtils.showShort("  " + result);
                    }
                });
    }

    /**
     * Binds the views, then sets the starting mode: registration opens the form editable with the
     * submit button, and any other entry leaves it read-only until the record arrives. car() runs
     * here with no record yet, so it fetches the record; the plate keyboard is then created and
     * location starts.
     */
    private void findViewById() {
        et_user_frame_number = (EditText) findViewById(R.id.et_user_frame_number);
        name = (EditText) findViewById(R.id.name);
        et_user_id = (EditText) findViewById(R.id.et_user_id);
        drive_value = (TextView) findViewById(R.id.drive_value);
        number_plates = (EditText) findViewById(R.id.number_plates);
        car_type = (EditText) findViewById(R.id.car_type);
        scrollow = (ScrollView) findViewById(R.id.scrollow);
        car_img = (ImageView) findViewById(R.id.car_img);

        tv_car_statu=(TextView)findViewById(R.id.tv_car_statu);

        card_img = (ImageView) findViewById(R.id.card_img);
        license_img = (ImageView) findViewById(R.id.license_img);
        qualifications_img = (ImageView) findViewById(R.id.qualifications_img);

        car_img1 = (ImageView) findViewById(R.id.car_img1);
        card_img1 = (ImageView) findViewById(R.id.card_img1);
        license_img1 = (ImageView) findViewById(R.id.license_img1);
        qualifications_img1 = (ImageView) findViewById(R.id.qualifications_img1);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        if (isRegist) {
            btn_submit.setVisibility(View.VISIBLE);
            setOnClick();
        } else {
            setOnClickNull();
        }

        // Runs only after every view is bound, because the reply writes into them.
        car();
        keyboardUtil = new KeyboardUtil(this, number_plates);

        initMyLocation();

    }

    /**
     * Turns the read-only form editable and reattaches the click handlers that setOnClickNull
     * removed.
     */
    private void setOnClick() {
        et_user_frame_number.setFocusable(true);
        name.setFocusable(true);
        et_user_id.setFocusable(true);

        et_user_frame_number.setEnabled(true);
        name.setEnabled(true);
        et_user_id.setEnabled(true);
        // The plate field is not made focusable directly; setFocusableInTouchMode(true) below also
        // makes a view focusable.
        number_plates.setEnabled(true);

        et_user_frame_number.setFocusableInTouchMode(true);
        name.setFocusableInTouchMode(true);
        et_user_id.setFocusableInTouchMode(true);
        number_plates.setFocusableInTouchMode(true);

        // Of these focus requests the last one takes effect, leaving the name field focused.
        et_user_id.requestFocus();
        drive_value.setOnClickListener(this);

        number_plates.requestFocus();

        et_user_frame_number.requestFocus();
        name.requestFocus();

        // Moves each cursor to the end of any text already filled in from the record.
        name.setSelection(name.getText().toString().length());
        et_user_frame_number.setSelection(et_user_frame_number.getText().toString().length());
        number_plates.setSelection(number_plates.getText().toString().length());
        et_user_id.setSelection(et_user_id.getText().toString().length());
        // A click on the plate field opens the custom plate keyboard, creating it first if needed,
        // and hides the system keyboard.
        number_plates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(AuthenticationDataActivity.this, number_plates);
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.showKeyboard();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(number_plates.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        // The other three text fields hide the plate keyboard when they gain focus, so the two
        // keyboards are not shown together.
        et_user_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyHiddle();
                }
            }
        });
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyHiddle();
                }
            }
        });
        et_user_frame_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyHiddle();
                }
            }
        });
        // Touching the plate field shows the plate keyboard and hides the system keyboard at once
        // and again 200 ms later, then focuses the field, moves the cursor to the end and scrolls
        // by the name field's height. Returning false lets the field handle the touch as well.
        number_plates.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(AuthenticationDataActivity.this, number_plates);
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.showKeyboard();
                }
                LogUtils.e(v);
                LogUtils.e(event);
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }, 200);
                number_plates.requestFocus();
                number_plates.setSelection(number_plates.getText().toString().length());
                scrollow.scrollTo(0, name.getHeight());
                return false;
            }
        });
        car_img.setOnClickListener(this);
        card_img.setOnClickListener(this);
        qualifications_img.setOnClickListener(this);
        license_img.setOnClickListener(this);
        // car_type stays unfocusable so that a tap opens the vehicle-type list instead of editing
        // its text.
        car_type.setFocusable(false);
        car_type.setOnClickListener(this);
    }

    /**
     * Makes the form read-only: the text fields lose focusability, so they cannot be typed into,
     * and the route, vehicle-type and photo click handlers are removed.
     */
    private void setOnClickNull() {
        et_user_frame_number.setFocusable(false);
        name.setFocusable(false);
        et_user_id.setFocusable(false);

        number_plates.setFocusable(false);
        car_type.setFocusable(false);

        et_user_frame_number.setFocusableInTouchMode(false);
        name.setFocusableInTouchMode(false);
        et_user_id.setFocusableInTouchMode(false);
        drive_value.setOnClickListener(null);
        number_plates.setFocusableInTouchMode(false);
        car_type.setFocusableInTouchMode(false);

        car_img.setOnClickListener(null);
        card_img.setOnClickListener(null);
        qualifications_img.setOnClickListener(null);
        license_img.setOnClickListener(null);
        car_type.setOnClickListener(null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Does nothing until the plate keyboard has been created.
     */
    private void setKeyHiddle() {
        if (keyboardUtil != null) {
            keyboardUtil.hideKeyboard();
        }
    }



    /**
     * Splits results by request code. The vehicle-type list is handled here, and any other code
     * goes to CropImageUtils, which reports a taken, selected or cropped picture. Each of those
     * three callbacks shows the progress dialog, previews the file in the slot named by
     * currImageClick, reveals that slot's badge and starts compression and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(data);
        if (requestCode == chooseCarTpye) {
            // A list screen closed without a choice returns no data and changes nothing. The
            // chosen type is written into the record, so the next car() posts it, and its name and
            // format are read back from the cached price list.
            if (data != null) {
                Bundle b = data.getExtras();
                CarPrice mcar = (CarPrice) b.getSerializable("mcar");
                mAuthenticationData.setCar_type(mcar.getCar_type());
                CarPrice mCarPrice = MyApplication.getmInstance().getSingCarPrices(mcar.getCar_type());
                car_type.setText(mCarPrice.getCar_name() + "  " + mCarPrice.getFormat());
            }
            // Returning here keeps the vehicle-type result from reaching CropImageUtils.
            return;

        } else {
            CropImageUtils.getInstance().onActivityResult(AuthenticationDataActivity.this, requestCode, resultCode, data,
                    new CropImageUtils.OnResultListener() {
                        @Override
                        public void takePhotoFinish(String imageFile) {
                            LogUtils.e("照片存放在：" + imageFile);
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            url_iamge = imageFile;
                            mFile = new File(imageFile);
                            if (currImageClick == card) {
                                card_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, card_img);

                            } else if (currImageClick == qualifications) {
                                qualifications_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, qualifications_img);

                            } else if (currImageClick == license) {
                                license_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, license_img);

                            } else if (currImageClick == car) {
                                car_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, car_img);

                            }

                            // Compresses and uploads the file just picked; its URL is stored only
                            // when the upload replies.
                            luBan(url_iamge, mFile);

                        }

                        @Override
                        public void selectPictureFinish(String imageFile) {
                            LogUtils.e("打开图片：" + imageFile);
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            url_iamge = imageFile;
                            mFile = new File(imageFile);
                            if (currImageClick == card) {
                                card_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, card_img);

                            } else if (currImageClick == qualifications) {
                                qualifications_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, qualifications_img);

                            } else if (currImageClick == license) {
                                license_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, license_img);

                            } else if (currImageClick == car) {
                                car_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, car_img);

                            }
                            luBan(url_iamge, mFile);
                        }

                        @Override
                        public void cropPictureFinish(String imageFile) {
                            LogUtils.e("裁剪保存在：" + imageFile);
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            url_iamge = imageFile;
                            mFile = new File(imageFile);
                            if (currImageClick == card) {
                                card_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, card_img);

                            } else if (currImageClick == qualifications) {
                                qualifications_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, qualifications_img);

                            } else if (currImageClick == license) {
                                license_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, license_img);

                            } else if (currImageClick == car) {
                                car_img1.setVisibility(View.VISIBLE);
                                GlideImgManager.glideLoaderNormal(AuthenticationDataActivity.this, imageFile, car_img);

                            }

                            luBan(url_iamge, mFile);
                        }
                    });
        }

    }

    /**
     * The back key first closes the plate keyboard if it is open. Otherwise, in edit mode, it asks
     * for confirmation before finishing, and outside edit mode it finishes at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (keyboardUtil != null && keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            } else {
                if (isEditIng) {
                    CommomDialog dialog = new CommomDialog(AuthenticationDataActivity.this, R.style.dialog,
                            "您确定离开此界面吗？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                finish();//关闭活动
                            }
                        }
                    }).setTitle("提示").setPositiveButton("离开").setNegativeButton("取消");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    finish();
                }


            }
        }
        return false;
    }

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private void sendMultipart(String url_iamge, File mFile) {
        File dir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(16, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("file", "1.png",
                RequestBody.create(MEDIA_TYPE_PNG, mFile));
        requestBody = builder.build();
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://app.example/api/help/Upload")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("InfoMSG", "shibai");
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                Log.e("InfoMSG", response.body().string());

            }
        });
    }

    /**
     * Uploads the compressed file as the multipart field file, named 1.png. On success the
     * returned URL goes to the slot chosen by currImageClick at the time of the reply. Either
     * outcome dismisses the progress dialog, and an error also shows the server's message.
     */
    public void postFile(String img, File mFile) {
        LogUtils.e(mFile);
        LogUtils.e(img);
        OkHttpUtils.post()
                .addFile("file", "1.png", mFile)
                .url("https://app.example/api/help/Upload")
                .build()
                .execute(new MyStringMsgCallback() {

                    @Override
                    public void onResponseResult(String result, String msg, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (currImageClick == card) {
                            cardImageUrl=result;
                        } else if (currImageClick == qualifications) {
                            qualificationsImageUrl=result;
                        } else if (currImageClick == license) {
                            licenseImageUrl=result;
                        } else if (currImageClick == car) {
                            carImageUrl=result;
                        }
                    }

                    @Override
                    public void onResponseResultError(String result, String msg, int id) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.showShort(result);
                    }
                });

    }

    /**
     * Compresses the picked image with Luban before upload; img is only passed along to postFile.
     * Files below the ignoreBy threshold of 100 (Luban counts it in kilobytes) are passed on
     * uncompressed. On failure the progress dialog closes with a toast and no URL is stored for
     * the slot.
     */
    private void luBan(final String img, File mFile) {
        Luban.with(this)
                .load(mFile)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        postFile(img, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.showShort("图片压缩失败");
                    }
                }).launch();    //启动压缩

    }


    private void sendMultipartText(String url_iamge, File mFile) {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://app.example/api/help/Upload");

        builder.addFile("file", "messenger_01.png", mFile);
        builder.build().execute(new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String result, String msg, int id) {
                LogUtils.e(result);
            }

            @Override
            public void onResponseResultError(String result, String msg, int id) {
                LogUtils.e(result);
            }
        });
    }


    //定位
    LocationClient mLocClient;
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * One listener instance, registered with each new LocationClient that initMyLocation creates.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or one without a city, leaves addRess at its last value, which is "深圳市"
            // until the first fix.
            if (location == null || location.getCity() == null) {
                return;
            }
            String sheng = location.getProvince();
            // Each fix that carries a city replaces addRess and saves the city in PreferencesDB,
            // so the pickers and price lookup use the latest city.
            addRess = location.getCity();
            PreferencesDB.getInstance().setCurrentCity(location.getCity());
            LogUtils.e(location.getAddrStr() + location.getCity());
            LogUtils.e(location.getProvince() + location.getAddress());
            if (isFirstLoc) {
                isFirstLoc = false;

            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }

    }

    // 定位SDK 添加 相关
    /**
     * 初始化定位
     */
    private void initMyLocation() {
        // Runs from findViewById and again once permissions are granted: the earlier client stops.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getApplicationContext());// 声明LocationClient类
        mLocClient.registerLocationListener(myListener);// 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(180000); // 设置发起定位请求的间隔时间为180000ms
        // Requesting address data is what fills the city that the listener reads from each fix.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start(); // 开始定位SDK

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocClient is always set by this point, because findViewById calls initMyLocation during
        // onCreate.
        mLocClient.stop();// 取消定位函数
    }

    /**
     * Field initialisers run when the activity is constructed, so iv is ready before car() first
     * validates an ID number.
     */
    IdcardValidator iv = new IdcardValidator();

}
