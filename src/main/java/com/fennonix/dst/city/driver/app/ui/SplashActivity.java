package com.fennonix.dst.city.driver.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;

/** The splash. From the launcher it goes on to the home screen when a login is saved, else to the login screen;
 *  opened from 设置 → 功能介绍 it only shows and returns. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                    startActivity(new Intent(SplashActivity.this,
                            MyApplication.token.isEmpty() ? LoginActivity.class : DriverMainActivity.class));
                }
                finish();
            }
        }, 1500);
    }
}
