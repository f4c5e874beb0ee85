/*
 * Shows and edits the user's personal info: nickname, mobile and a sex choice. shipper() posts
 * nickname, avator and sex from mOwner, or an empty map before the first load, with the token. The
 * reply replaces mOwner and fills the nickname and mobile fields. The radio group records a sex
 * code and copies it into mOwner once that exists. The title action toggles edit mode, and on done
 * it writes the typed text into mOwner, posts and closes the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Owner;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PersionInfoActivity extends BaseTitleAcitvity {


    EditText et_user_code;
    EditText et_user_name;
    /**
     * False while viewing; toggled by the title action.
     */
    boolean isEdit = false;
    private Dialog download_APK_dialog;
    private Button btn_dialog_dowanload_file;
    private Button btn_dialog_apk_close;
    private LinearLayout ll_upload_view;
    private ListView lv_upload_content;

    /**
     * Male and female choices inside groupSex; their ids are compared in the change listener.
     */
    private RadioButton radioButtonMale;
    private RadioButton radioButtonFemale;
    private RadioGroup groupSex;




    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("个人信息");
        setsubtTitle("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    isEdit = false;
                    setsubtTitle("编辑");
                    if (mOwner != null) {
                        mOwner.setNickname(et_user_name.getText().toString());
                        // The mobile is stored in mOwner, but shipper() sends only nickname,
                        // avator and sex.
                        mOwner.setMobile(et_user_code.getText().toString());
                        shipper();
                    }

                    // Closes whether or not the profile had loaded; the request above is not
                    // awaited.
                    finish();
                } else {
                    isEdit = true;
                    setsubtTitle("完成");
                }

            }
        });

        setContentView(R.layout.activity_persion_info);
    }


    @Override
    public void initView(View view) {

        et_user_name = (EditText) findViewById(R.id.et_user_name);

        et_user_code = (EditText) findViewById(R.id.et_user_code);

        groupSex = (RadioGroup) findViewById(R.id.tv_user_sex_radioGroup);
        radioButtonMale = (RadioButton) findViewById(R.id.tv_user_sex_radioMale);
        radioButtonFemale = (RadioButton) findViewById(R.id.tv_user_sex_radioFemale);
        groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares the checked id with each button's id: male gives code "1" and female
                // gives "0".
                if (checkedId == radioButtonMale.getId()) {
                    // driverSex holds the display label and userSex the code that is sent.
                    driverSex = "男";
                    userSex = "1";
                    // the profile may not have loaded yet
                    if (mOwner != null)
                        mOwner.setSex(userSex);
                }
                else if (checkedId == radioButtonFemale.getId()) {
                    driverSex = "女";
                    userSex = "0";
                    if (mOwner != null)
                        mOwner.setSex(userSex);
                }
            }
        });

    }
    /**
     * The defaults match a male choice until the user picks otherwise.
     */
    private String driverSex = "男";
    private String userSex = "1";

    /**
     * Null until the first reply; that makes shipper() send an empty map on the initial load.
     */
    Owner mOwner;


    private void shipper() {
        Map<String, String> map = new HashMap<>();
        // With mOwner null the map stays empty, so the call acts as a plain fetch.
        if (mOwner != null) {
            map.put("nickname", mOwner.getNickname());

            // Avator is passed on unchanged from the last reply, since nothing on this screen sets
            // it.
            map.put("avator", mOwner.getAvator());
            map.put("sex", mOwner.getSex());
        }


        OkHttpUtil.postOkHttpUtil("https://freight-app.example/shipper/my/index", 122,
                new MyStringCallback() {
                    @Override
                    public void onResponseResult(String response, int id) {
                        Gson gson = new Gson();
                        // The reply replaces mOwner, which drops any sex chosen before it arrived.
                        mOwner = gson.fromJson(response, Owner.class);
                        // Only the nickname and mobile are shown; the radio group is not set from
                        // the reply.
                        et_user_name.setText(mOwner.getNickname());
                        et_user_code.setText(mOwner.getMobile());

                    }

                    @Override
                    public void onResponseResultError( String msg, int id) {
                        ToastUtils.showShort(msg);
                        // Any error, including one on the first load, closes the screen.
                        finish();
                    }
                }, true, MyApplication.token, map);
    }


    @Override
    public void doBusiness(Context mContext) {
        // Initial load, posted with an empty map.
        shipper();
    }


    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
        }
    }

    private void show_dialog_DownLoadAPK() {

        download_APK_dialog = new Dialog(this, R.style.cursondialog);
        download_APK_dialog.show();
        download_APK_dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = download_APK_dialog.getWindow();
        dialogWindow.setContentView(R.layout.download_apk_dialog);
        dialogWindow.setWindowAnimations(R.style.set_dialog_animation);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值
        // Width is 85% of the screen: on a 720 px display, 720 * 0.85 = 612 px.
        p.width = (int) (getScreenWidth(this) * 0.85);
        dialogWindow.setLayout(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById_update(dialogWindow);
    }


    /**
     * Returns the default display's width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics mode = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mode);
        return mode.widthPixels;
    }

    private void findViewById_update(Window dialogWindow) {
        btn_dialog_dowanload_file = (Button) dialogWindow.findViewById(R.id.btn_dialog_dowanload_file);
        btn_dialog_apk_close = (Button) dialogWindow.findViewById(R.id.btn_dialog_apk_close);

        btn_dialog_dowanload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons only dismiss the dialog.
                download_APK_dialog.dismiss();
            }
        });
        btn_dialog_apk_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (download_APK_dialog != null)
                    download_APK_dialog.dismiss();
            }
        });
    }

}
