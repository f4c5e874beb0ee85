/*
 * Shows the driver terms-of-service page from a fixed HTTPS address in a WebView titled 服务条款. It
 * uses the same WebView settings as the other web screens and destroys the WebView when the
 * activity is destroyed.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;

public class WebViewShowActivity extends BaseTitleAcitvity {
    private WebView videoWv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("服务条款");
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
        videoWv.loadUrl("https://city.app.example/html/terms/driverterms");
    }

    /**
     * No WebViewClient is set here. Android's default then offers a tapped link to the system to
     * open in another app instead of loading it in this view.
     */
    private void setWebViewSetting() {
        if (videoWv != null) {
            WebSettings mSettings = videoWv.getSettings();
            mSettings.setJavaScriptEnabled(true);
            mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mSettings.setSaveFormData(false);
            mSettings.setSavePassword(false);
            mSettings.setSupportZoom(false);
            mSettings.setUseWideViewPort(true);
            mSettings.setLoadWithOverviewMode(true);
            mSettings.getTextSize();
            // 默认适应屏幕
            mSettings.setTextSize(WebSettings.TextSize.NORMAL);
            int currentTextZoom = mSettings.getTextZoom();

            mSettings.setTextZoom(currentTextZoom);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a WebView that initView never bound.
        if (videoWv != null) {
            videoWv.destroy();
        }
    }
}
