/*
 * Loads a URL handed in through the "data" extra into a WebView for paying by Alipay QR code, and
 * closes itself when a Notice of type "4" arrives on EventBus. Its WebViewClient reloads ordinary
 * links inside the WebView and drops Alipay app-launch links. The back key walks the web history
 * before leaving the screen. onDestroy destroys the WebView and unregisters from EventBus,
 * matching the register in onCreate.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Notice;

import de.greenrobot.event.EventBus;

public class WebAliPayActivity extends BaseTitleAcitvity {
    private WebView videoWv;

    String data="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() and the "data" key must be present. The value is stored as-is and used as
        // the page URL in initView.
        data=getIntent().getExtras().getString("data");
        setBackBtn();
        setTitle("支付宝扫码付款");
        setContentView(R.layout.activity_webshow);
        EventBus.getDefault().register(this);
    }
    /**
     * EventBus calls this on the main thread for every Notice. Only type "4" closes the page;
     * other types are ignored.
     */
    public void onEventMainThread(Notice  notice) {
        if (notice.getType().equals("4") || notice.getType() == "4") {
            finish();
        }
    }
    @Override
    public void initView(View v) {
        videoWv = (WebView) findViewById(R.id.webview_show);
        setWebViewSetting();
        load(data);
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
        videoWv.loadUrl(page);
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
            mSettings.setLoadWithOverviewMode(true);
            mSettings.getTextSize();
            // 默认适应屏幕
            mSettings.setTextSize(WebSettings.TextSize.NORMAL);
            int currentTextZoom = mSettings.getTextZoom();
            mSettings.setTextZoom(currentTextZoom);
            videoWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true on every call means the WebView never follows a link by
                    // itself. Only URLs re-issued through loadUrl below are shown. Above API 23,
                    // any URL that contains both "platformapi" and "startapp" anywhere is also
                    // skipped.
                    if (url != "") {
                        System.out.println("url:" + url);
                        // Alipay app links are not loaded in the WebView
                        if (!(url.contains("platformapi/startapp") || url.contains("alipays://platformapi")
                                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi")
                                && url.contains("startapp")))) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }
            });
        }
    }
    /**
     * Asks the package manager whether any activity handles the alipays scheme; a null component
     * means nothing on the device can open it.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    /**
     * Parses an intent: URI into an Intent and adds the BROWSABLE category. It clears any explicit
     * component so the system chooses the handler from the intent's data. Parse or launch failures
     * are printed and otherwise ignored.
     */
    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent );
            LogUtils.e(url+"       来这里来了");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the pages loaded inside the WebView; with no history left, the
        // activity handles the key normally.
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
        EventBus.getDefault().unregister(this);
    }
}
