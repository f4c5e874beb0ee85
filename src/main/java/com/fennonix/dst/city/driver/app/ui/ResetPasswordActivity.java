/*
 * Resets a password from a phone number, new password and SMS code. The number field is prefilled
 * with the name saved in PreferencesDB. The code button works as on registration: number check, a
 * 60-second TimeCount lock, then a request with the Base64-encoded number, without the extra
 * template parameter. The submit button needs no agreement check. getHttpsHtml validates the
 * input, posts the reset, then on success shows the response, posts Exit, opens LoginActivity and
 * finishes.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.view.ClearEditTextView;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Exit;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

public class ResetPasswordActivity extends BaseTitleAcitvity {

    /**
     * The three inputs bound in initView; there is no invite-code field here.
     */
    ClearEditTextView et_user_name, et_code, et_pass;
    TextView tv_getcode;

    private TimeCount time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("重置密码");
        setContentView(R.layout.activity_resetpsd);

    }

    @Override
    public void initView(View view) {
        et_user_name = findViewById(R.id.et_user_name);
        et_code = findViewById(R.id.et_code);
        et_pass = findViewById(R.id.et_pass);
        // Registration saves the user name to this same preference, so a registered number appears
        // here already filled in.
        et_user_name.setText(PreferencesDB.getInstance().getMujiUserName());
        tv_getcode = findViewById(R.id.tv_getcode);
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



    /*重置密码
     */
    public void getHttpsHtml() {
        String userName = et_user_name.getText().toString();
        String userPwd = et_pass.getText().toString();
        String code = et_code.getText().toString();
        // Same order and limits as registration: valid mobile number, password of 6+ characters,
        // code of 4+ characters. Each failure shakes its field and returns early.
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


        OkHttpUtils
                .post()//
                .addParams("mobile", userName) //
                .addParams("password", StringUtils.md5(userPwd)) //
                .addParams("checkcode", code)//
                .url("https://city.service.example/api/login/forget")//
                .id(101)
                .build()//
                .execute(new MyStringCallback() {
                    @Override
                    public void onResponseResult(String response, int id) {

                        try {

                            // The raw response text is shown as the success message.
                            ToastUtils.showShort(response);

                            // Exit is posted before LoginActivity starts, so the new login screen
                            // is created after the event is sent.
                            EventBus.getDefault().post(new Exit());
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseResultError(String response, int id) {

                        // Unlike the code request, this error toast shows only the response,
                        // without the request id.
                        ToastUtils.showShort(response);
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
            // Each tick re-disables the button and shows the whole seconds left, for example 30999
            // ms as "(30)".
            tv_getcode. setClickable(false);//防止重复点击
            tv_getcode. setText("(" + millisUntilFinished / 1000 + ") 秒重新发送");
        }

        @Override
        public void onFinish() {
            tv_getcode.setText("发送验证码");
            tv_getcode.setClickable(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Submission goes straight to validation; there is no terms checkbox on this
                // screen.
                getHttpsHtml();



                break;
            case R.id.tv_getcode:
                String userName2 = et_user_name.getText().toString();
                if (!RegexUtils.isMobileExact(userName2)) {
                    et_user_name.startShake(5);
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                // The lock starts before the request, whatever its outcome.
                time.start();
 
                String userName = et_user_name.getText().toString();
                byte[] input = userName.getBytes();
                // Same encoding as registration, including the trailing newline that
                // Base64.DEFAULT adds.
                String base64encodedString = Base64.encodeToString(input, Base64.DEFAULT);


                OkHttpUtils
                        .post()//
                        .addParams("mobile", base64encodedString) //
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
        // Cancelling keeps the timer from touching tv_getcode after destroy.
        time.cancel();
    }






}
