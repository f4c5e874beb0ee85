/*
 * Shows the shipper's profile (name, city, company name and address, code) and lets it be edited.
 * shipper() posts whatever mOwner holds, or an empty map when mOwner is still null, together with
 * the token. The reply is parsed into a new Owner that replaces mOwner and fills the five fields.
 * doBusiness uses it for the first load. The title action toggles between edit and done. On done
 * it copies the field text into mOwner, posts it and closes the screen. A dialog helper sizes
 * itself to 85% of the screen width.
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

public class OwnerDataActivity extends BaseTitleAcitvity {


    EditText et_user_city;
    EditText et_user_code;
    EditText et_user_name;
    EditText et_user_company_name;
    EditText et_user_company_address;
    /**
     * False while viewing; the title action flips it, and its label changes to match.
     */
    boolean isEdit = false;
    private Dialog download_APK_dialog;
    private Button btn_dialog_dowanload_file;
    private Button btn_dialog_apk_close;

    private LinearLayout ll_upload_view;
    private ListView lv_upload_content;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("货主资料");
        setsubtTitle("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap ("done") path: save, then close.
                if (isEdit) {
                    isEdit = false;
                    setsubtTitle("编辑");
                    // If the profile never loaded there is nothing to update, so no request is
                    // sent, but the screen still closes.
                    if (mOwner != null) {
                        mOwner.setName(et_user_name.getText().toString());
                        mOwner.setCity(et_user_city.getText().toString());
                        mOwner.setCompany_address(et_user_company_address.getText().toString());
                        mOwner.setCompany_name(et_user_company_name.getText().toString());
                        mOwner.setCode(et_user_code.getText().toString());
                        // Sends the edited fields; the finish below follows at once without
                        // waiting for the reply.
                        shipper();
                    }

                    finish();
                } else {
                    // The first tap only flips the flag and the label; field editability is not
                    // changed here.
                    isEdit = true;
                    setsubtTitle("完成");
                }

            }
        });

        setContentView(R.layout.activity_owner_data);
    }


    @Override
    public void initView(View view) {

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_city = (EditText) findViewById(R.id.et_user_city);

        et_user_company_name = (EditText) findViewById(R.id.et_user_company_name);

        et_user_company_address = (EditText) findViewById(R.id.et_user_company_address);


        et_user_code = (EditText) findViewById(R.id.et_user_code);


    }

    /**
     * Null until the first reply; shipper() relies on that to send an empty map for the initial
     * fetch.
     */
    Owner mOwner;


    private void shipper() {
        Map<String, String> map = new HashMap<>();
        // With mOwner null the map stays empty, which makes the same call act as a plain fetch.
        if (mOwner != null) {
            map.put("name", mOwner.getName());
            map.put("city", mOwner.getCity());
            map.put("company_name", mOwner.getCompany_name());
            map.put("company_address", mOwner.getCompany_address());
            map.put("code", mOwner.getCode());

        }

        OkHttpUtil.postOkHttpUtil("https://freight-app.example/shipper/my/shipper", 122,
                new MyStringCallback() {
                    @Override
                    public void onResponseResult(String response, int id) {
                        Gson gson = new Gson();
                        // The reply replaces mOwner as a whole, so later edits start from the
                        // server's copy.
                        mOwner = gson.fromJson(response, Owner.class);
                        et_user_name.setText(mOwner.getName());
                        et_user_city.setText(mOwner.getCity());
                        et_user_company_name.setText(mOwner.getCompany_name());
                        et_user_company_address.setText(mOwner.getCompany_address());
                        et_user_code.setText(mOwner.getCode());

                    }

                    @Override
                    public void onResponseResultError(String msg, int id) {
                        ToastUtils.showShort(msg);
                        // Any error closes the screen, including one on the initial load.
                        finish();
                    }
                }, true, MyApplication.token, map);
    }


    @Override
    public void doBusiness(Context mContext) {
        // Initial load: mOwner is still null here, so an empty map is posted.
        shipper();
    }


    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
        }
    }

    private void show_dialog_DownLoadAPK() {

        // The dialog is shown before its window gets content, layout and animation.
        download_APK_dialog = new Dialog(this, R.style.cursondialog);
        download_APK_dialog.show();
        download_APK_dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = download_APK_dialog.getWindow();
        dialogWindow.setContentView(R.layout.download_apk_dialog);
        dialogWindow.setWindowAnimations(R.style.set_dialog_animation);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值
        // Width is 85% of the screen: on a 1080 px display, 1080 * 0.85 = 918 px, with height
        // wrapping content.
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
                // Both dialog buttons do nothing but dismiss the dialog.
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
