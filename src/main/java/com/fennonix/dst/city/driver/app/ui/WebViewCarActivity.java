/*
 * Shows a fixed web page of vehicle parameters in a WebView titled 车辆参数. initView applies the
 * settings first and then loads the page. Every clicked link is reloaded inside the same WebView,
 * and the back key goes back through its history before closing the screen. onDestroy destroys the
 * WebView, guarding against one that was never bound.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;

public class WebViewCarActivity extends BaseTitleAcitvity {
    private WebView videoWv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("车辆参数");
        setContentView(R.layout.activity_webshow);
    }

    @Override
    public void initView(View v) {
        videoWv = (WebView) findViewById(R.id.webview_show);
        setWebViewSetting();
        load("深圳市");
    }

    @Override
    public void onWidgetClick(View v) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void load(String page) {
        videoWv.loadUrl("http://html.vehicle.example/");
    }

    private void setWebViewSetting() {
        if (videoWv != null) {
            WebSettings mSettings = videoWv.getSettings();
            mSettings.setJavaScriptEnabled(true);
            mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mSettings.setSaveFormData(false);
            mSettings.setSavePassword(false);
            mSettings.setSupportZoom(false);
            mSettings.setUseWideViewPort(true);
            // UseWideViewPort together with LoadWithOverviewMode lays the page out at its declared
            // viewport width and zooms out so it fits the screen.
            mSettings.setLoadWithOverviewMode(true);
            mSettings.getTextSize();
            // 默认适应屏幕
            mSettings.setTextSize(WebSettings.TextSize.NORMAL);
            int currentTextZoom = mSettings.getTextZoom();

            mSettings.setTextZoom(currentTextZoom);

            // Reloading the URL and returning true keeps every clicked link inside this WebView
            // instead of handing it to another app.
            videoWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != "") {
                        view.loadUrl(url);
                        System.out.println("url:" + url);
                    }
                    return true;
                }
            });
        }
    }
    //设置返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView's own history is used first, so back returns to the previous page of the
        // site before closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && videoWv.canGoBack()) {
            videoWv.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoWv != null) {
            videoWv.destroy();
        }
    }
}
