/*
 * Settings screen with a notification toggle and links to password reset, about, the splash screen
 * and logout. It subscribes to the EventBus from onCreate until onDestroy, so an Exit event closes
 * it. Logout clears the session, opens the login screen and posts Exit so that every subscribed
 * screen, this one included, finishes.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Exit;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseTitleAcitvity {
    ToggleButton mTogBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("设置");
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        // The toggle only shows a toast for its new state; nothing here stores that state.
        mTogBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ToastUtils.showShort("消息提醒打开");
                } else {
                    ToastUtils.showShort("消息提醒关闭");
                }
            }
        });
        findViewById(R.id.exit_rl).setOnClickListener(this);
        findViewById(R.id.pass_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.pro_layout).setOnClickListener(this);
    }

    /**
     * EventBus calls this on the main thread for each posted Exit, including the one this screen
     * posts on logout.
     */
    public void onEventMainThread(Exit exit) {
        finish();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.pass_layout:
                Intent intent = new Intent(SettingActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.about_layout:
                Intent intent1 = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.pro_layout:
                startActivity(new Intent().setClass(this, SplashActivity.class));
                break;
            case R.id.exit_rl:
                //退出登录
                StringUtils.setJpushAlisNull(this);
                MyApplication.token = "";
                PreferencesDB.getInstance().setToken("");
                startActivity(new Intent(this, LoginActivity.class));
                EventBus.getDefault().post(new Exit());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so a destroyed screen no longer
        // receives Exit events.
        EventBus.getDefault().unregister(this);
    }
}
