/*
 * Runs the phone-and-password login screen. On the login button it validates the input and posts
 * the mobile number and an MD5 hash of the password. On a good reply it stores the token and uid
 * both in static MyApplication fields and in PreferencesDB, remembers the mobile, opens
 * DriverMainActivity and closes itself. Other taps open the driver list, password reset or
 * registration screens. The activity stays registered on EventBus from onCreate to onDestroy, so
 * any posted Exit event also closes it.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.view.ClearEditTextView;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Exit;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginActivity extends BaseTitleAcitvity implements View.OnClickListener {

    /**
     * Mobile-number field, prefilled in initView with the user name that the last successful login
     * saved.
     */
    ClearEditTextView et_user_name;
    EditText userEditText;
    ClearEditTextView clearEditText;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("登录");


        setContentView(R.layout.activity_login);

        // Registration lets onEventMainThread receive Exit events; it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

    }




    @Override
    public void initView(View view) {
        findViewById(R.id.img_face).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_foget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);

        clearEditText = (ClearEditTextView) findViewById(R.id.et_user_pass);
        et_user_name = (ClearEditTextView) findViewById(R.id.et_user_name);
        // This is the same value that setMujiUserName writes after a successful login, so a
        // returning user sees their last number.
        et_user_name.setText(PreferencesDB.getInstance().getMujiUserName());
    }




    @Override
    public void onWidgetClick(View view) {

    }


    /**
     * POST方式：获取指定网站返回值
     *
     */
    public void getHttpsHtml() {
        // Both values are read at click time; mobile is final so the response callback can save
        // it.
        final String mobile = et_user_name.getText().toString();
        final String password = clearEditText.getText().toString();
        // isMobileExact needs the whole string to match a mobile pattern; on failure the field
        // shakes and no request is sent.
        if (!RegexUtils.isMobileExact(mobile)) {
            et_user_name.startShake(5);
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        // Only the length is checked: "12345" is rejected and "123456" goes through.
        if (password.length() < 6) {
            clearEditText.startShake(5);
            ToastUtils.showShort("请输入正确的密码");
            return;
        }
        String url = "https://freight-app.example/api/login/login";
        // Only the hash from StringUtils.md5 leaves the device, never the typed password; id 101
        // is handed back to the callbacks as their id.
        OkHttpUtils.post()
                .addParams("mobile", mobile)
                .addParams("password", StringUtils.md5(password))
                .url(url)
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onResponseResult(String paramT, int id) {
                        try {
                            // If the reply has no "token" or "uid", get throws, the catch below
                            // swallows it, nothing is stored and the screen stays open.
                            JSONObject jsonObject = new JSONObject(paramT);

                            // The static fields are set first so the preferences store the same
                            // strings that later requests read from MyApplication.
                            MyApplication.token = jsonObject.get("token").toString();
                            MyApplication.uid = jsonObject.get("uid").toString();
                            PreferencesDB.getInstance().setToken(MyApplication.token);
                            PreferencesDB.getInstance().setUid(MyApplication.uid);
                            PreferencesDB.getInstance().setMujiUserName(mobile);
                            // The stored password is blanked, so only the user name survives
                            // between launches.
                            PreferencesDB.getInstance().setMujiUserPwd("");
                            startActivity(new Intent(LoginActivity.this, DriverMainActivity.class));
                           // Finishing after starting the main screen keeps login off the back
                           // stack.
                           finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onResponseResultError(String msg, int code) {
                        ToastUtils.showShort("  " + msg);

                    }
                });


    }


    @Override
    public void onClick(View view) {

        // Routes by view id; only the login button makes a network call, the rest just open other
        // screens.
        switch (view.getId()) {
            case R.id.img_face:
                startActivity(new Intent(this, CooperativeDriverListActivity.class));
                break;
            case R.id.btn_login:
                getHttpsHtml();
                break;
            case R.id.tv_foget:
                startActivity(new Intent(this, ResetPasswordActivity.class));

                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;


        }

    }




    /**
     * EventBus calls this on the main thread for every posted Exit, closing the screen.
     */
    public void onEventMainThread(Exit exit) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding and delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void doBusiness(Context mContext) {


    }
}
