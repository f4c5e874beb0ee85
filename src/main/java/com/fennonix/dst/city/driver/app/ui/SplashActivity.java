package com.fennonix.dst.city.driver.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;

/** The launcher: shows the splash, then the home screen when a login is saved, else the login screen. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this,
                        MyApplication.token.isEmpty() ? LoginActivity.class : DriverMainActivity.class));
                finish();
            }
        }, 1500);
    }
}
