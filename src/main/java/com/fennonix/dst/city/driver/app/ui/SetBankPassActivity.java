/*
 * Lets a logged-in driver set a six-digit wallet password that is confirmed by an SMS code. The
 * phone field is prefilled from preferences. Tapping the get-code text starts a 60-second
 * TimeCount that disables it, then posts the Base64-encoded number to the SMS endpoint. Tapping
 * the submit button validates the three inputs; if they pass, password() posts the hashed password
 * and code with the session token and returns an is_password flag to the caller.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SetBankPassActivity extends BaseTitleAcitvity {

    EditText password;
    EditText password_conf;
    EditText phone;
    EditText checkcode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("设置钱包密码");
        setContentView(R.layout.activity_set_bank_pass);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        findViewById(R.id.btn_login).setOnClickListener(this);
        password = (EditText) findViewById(R.id.password);
        password_conf = (EditText) findViewById(R.id.password_conf);
        phone = (EditText) findViewById(R.id.phone);
        phone.setText(PreferencesDB.getInstance().getMujiUserName());
        checkcode = (EditText) findViewById(R.id.checkcode);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        // One 60 s countdown that ticks each second. It is created once here and reused by every
        // code request, and the get-code click relies on it being non-null.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    TextView tv_getcode;
    private TimeCount time;


    /**
     * Sends the StringUtils.md5 digest of the entered password rather than the raw text, plus the
     * typed code, authenticated by MyApplication.token. Request code 122 identifies this call in
     * the callbacks.
     */
    private void password() {
        Map<String, String> params = new HashMap<>();
        params.put("password", StringUtils.md5(password.getText().toString()));
        params.put("checkcode", checkcode.getText().toString());
        OkHttpUtil.postOkHttpUtil("https://city.driverapp.example/api/money/password", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int requestCode) {
                ToastUtils.showShort("密码设置成功");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_password", true);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onResponseResultError(String errorMsg, int requestCode) {
                ToastUtils.showShort(errorMsg);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_password", false);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
        }, true, MyApplication.token, params);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Checks run in order and the first failing one shows a toast and returns: exactly
                // 6 characters, identical to the confirmation, and a code of at least 4
                // characters. For example, "12345" stops at the first check.
                String pass = password.getText().toString();
                String passc = password_conf.getText().toString();
                String checks = checkcode.getText().toString();
                if (pass.length() != 6) {
                    ToastUtils.showShort("请输入6位数字的密码");
                    return;
                }
                if (!pass.equals(passc)) {
                    ToastUtils.showShort("两次输入的密码不一致");
                    return;
                }
                if (checks.length() < 4) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                password();
                break;
            case R.id.tv_getcode:
                // The countdown starts only for a valid mobile number, and it starts before the
                // request is sent, so the button stays disabled for 60 s whatever the response.
                if (RegexUtils.isMobileExact(phone.getText().toString())) {
                    time.start();//计时器开始倒计时
                    // The number is sent Base64-encoded under the mobile parameter, without the
                    // session token.
                    String encodedString = Base64.encodeToString(phone.getText().toString().getBytes(), Base64.DEFAULT);
                    OkHttpUtils.post().addParams("mobile", encodedString).url("https://city.driverapp.example/api/help/vsend").id(101).build()
                            .execute(new MyStringCallback() {

                                @Override
                                public void onResponseResult(String message, int key) {
                                    ToastUtils.showShort(message);
                                }

                                @Override
                                public void onResponseResultError(String message, int key) {
                                    ToastUtils.showShort(key + "  i" + message);
                                }
                            });
                } else {
                    ToastUtils.showShort("请输入正确的手机号码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drives the get-code button: each tick keeps it unclickable and shows the whole seconds left,
     * and finishing restores the label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_getcode.setText("发送验证码");
            tv_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setClickable(false);
            // Integer division truncates, so 42500 ms left shows (42).
            tv_getcode.setText("(" + millisUntilFinished / 1000 + ") 秒重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating tv_getcode after the activity
        // is gone.
        time.cancel();
    }
}
