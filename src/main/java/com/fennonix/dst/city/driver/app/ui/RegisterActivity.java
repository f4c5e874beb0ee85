/*
 * Registers a driver account from a phone number, password, SMS code and an optional invite code.
 * initView binds the fields and sends both buttons to onClick. The code button checks the number,
 * starts a 60-second TimeCount that locks the button, and posts the Base64-encoded number to
 * request a code. The register button first requires the agreement checkbox, then getHttpsHtml
 * validates the input and posts the registration. On success the returned token and uid go into
 * MyApplication and PreferencesDB, an Exit event is posted on EventBus, AuthenticationDataActivity
 * opens with isRegist set, and this screen finishes; onDestroy cancels the timer.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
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

public class RegisterActivity extends BaseTitleAcitvity {

    /**
     * Bound in initView; et_user_parent holds the invite code, which is sent as the "invitecode"
     * parameter.
     */
    ClearEditTextView et_user_name,et_user_parent,            et_code,   et_pass ;
    TextView tv_getcode,textTiaokuan;
    CheckBox  checkbox1;

    /**
     * Created in initView with a 60000 ms total and 1000 ms ticks, started by the code button and
     * cancelled in onDestroy.
     */
    private TimeCount time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("注册");
        setContentView(R.layout.activity_register);

    }

    @Override
    public void initView(View view) {
        et_user_name = findViewById(R.id.et_user_name);
        et_user_parent = findViewById(R.id.et_user_parent);
        et_code      = findViewById(R.id.et_code);
        et_pass = findViewById(R.id.et_pass);
        checkbox1      = findViewById(R.id.checkbox1);
          textTiaokuan      = findViewById(R.id.textTiaokuan);
        textTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms link opens WebViewShowActivity without extras.
                startActivity(new Intent(RegisterActivity.this, WebViewShowActivity.class));
            }
        });
        tv_getcode = findViewById(R.id.tv_getcode);
        // Both buttons use this activity as their listener, and the overridden onClick below
        // handles them; onWidgetClick here is empty.
        tv_getcode.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        //倒计时，参数1：总时长，参数2项计时时间间隔
        time = new TimeCount(60000, 1000);


    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onWidgetClick(View view) {

    }



    /*注册
     */
    public void getHttpsHtml() {
        // userName is final because the success callback saves it after the request returns.
        final String userName = et_user_name.getText().toString();
        final String userPwd = et_pass.getText().toString();
        String code = et_code.getText().toString();
        // Checks run in order: mobile number, password of at least 6 characters, code of at least
        // 4 characters. The first failure shakes that field, shows a toast and returns without
        // sending. For example, a valid number with the password "12345" stops at the second
        // check.
        if (!RegexUtils.isMobileExact(userName)) {
            et_user_name.startShake(5);
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        if (userPwd.length() < 6 ) {
            et_pass.startShake(5);
            ToastUtils.showShort("请输入正确的密码");
            return;
        }
        if (code.length() < 4 ) {
            et_code.startShake(5);
            ToastUtils.showShort("请输入正确的验证码");
            return;
        }
        // The invite code is trimmed and sent even when it is empty, because no check is applied
        // to it.
        String   parent_tel = et_user_parent.getText().toString().trim();

        OkHttpUtils
                .post()//
                .addParams("mobile", userName) //
                .addParams("password", StringUtils.md5(userPwd)) //
                .addParams("checkcode", code)
                .addParams("invitecode", parent_tel)//
                .url("https://city.service.example/api/login/register")//
               .id(101)
                .build()//
                .execute(new MyStringCallback() {
                    @Override
                    public void onResponseResult(String response, int id) {

                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(response);
                            // get throws if "token" or "uid" is missing. The catch below only
                            // prints the error, so no state is saved past that point and the
                            // screen stays open.
                            MyApplication.token = jsonObject1.get("token").toString();
                            MyApplication.uid = jsonObject1.get("uid").toString();
                            PreferencesDB.getInstance().setToken(MyApplication. token);
                            PreferencesDB.getInstance().setUid(MyApplication. uid);
                            PreferencesDB.getInstance().setMujiUserName(userName);
                            // The user name is kept for later screens, but the stored password is
                            // cleared.
                            PreferencesDB.getInstance().setMujiUserPwd("");
                            Intent intent = new Intent(RegisterActivity.this, AuthenticationDataActivity.class);
                            intent.putExtra("isRegist",true);
                            startActivity(intent);
                            // The Exit event is posted before finish, so subscribers receive it
                            // while this activity still exists.
                            EventBus.getDefault().post(new Exit());
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseResultError(String response, int id) {
                     // The error toast shows the request id (101), then the raw response.
                     ToastUtils.showShort(id+"  i"+response);
                    }

                });
    }

    /**
     * 定时器工具类
     * */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode. setClickable(false);//防止重复点击
            // Integer division drops the remainder: 59400 ms left shows "(59)".
            tv_getcode. setText("(" + millisUntilFinished / 1000 + ") 秒重新发送");
        }

        @Override
        public void onFinish() {
            tv_getcode.setText("发送验证码");
            // Clicks are allowed again only after the full 60 seconds.
            tv_getcode.setClickable(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // An unchecked box is ticked for the user and the click is dropped, so
                // registration needs a second press.
                if (!checkbox1.isChecked()){
                    checkbox1.setChecked(true);
                    ToastUtils.showShort("请先同意服务协议");
                    return;
                }
                getHttpsHtml();
                break;
            case R.id.tv_getcode:
               String userName2 = et_user_name.getText().toString();
                if (!RegexUtils.isMobileExact(userName2)) {
                    et_user_name.startShake(5);
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                // The timer starts before the request is sent, so the button stays locked for 60
                // seconds even if sending fails.
                time.start();
 
                String userName = et_user_name.getText().toString();
                byte[] input = userName.getBytes();
                // Base64.DEFAULT adds a trailing newline; an 11-digit number gives 11 bytes, which
                // become 16 characters plus that newline.
                String base64encodedString = Base64.encodeToString(input, Base64.DEFAULT);

                LogUtils.e(userName);
                OkHttpUtils
                        .post()//
                        .addParams("mobile", base64encodedString) //
                        .addParams("sms", "YOUR_SMS_TEMPLATE_CODE")//
                        .url("https://city.service.example/api/help/vsend")//
                        .id(101)
                        .build()//
                        .execute(new MyStringCallback() {
                            @Override
                            public void onResponseResult(String response, int id) {
                                ToastUtils.showShort(response);


                            }

                            @Override
                            public void onResponseResultError(String response, int id) {
                                ToastUtils.showShort(id+"  i"+response);
                            }

                        });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating tv_getcode after the screen is gone.
        time.cancel();
    }






}
