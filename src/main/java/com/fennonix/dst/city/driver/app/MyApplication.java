/*
 * Sets up the process and holds state shared across it. onCreate stores the instance and
 * application context in statics, copies the token and uid from PreferencesDB, starts the utility,
 * Baidu map and JPush SDKs, and installs the shared OkHttp client. httpClient builds that client
 * with 15 s connect and 30 s read timeouts. When the api.base system property parses as a URL, it
 * also adds an interceptor that replaces each request's scheme, host and port with the base's. The
 * instance also keeps a car price list, searched by car type, and a jiedan string.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /**
     * Empty until onCreate copies them from PreferencesDB.
     */
    public static String token = "";
    public static String uid = "";
    public static Context mContext;
    public static double mCurrentLat;
    public static double mCurrentLon;
    public static int[] imgs = {R.mipmap.che1, R.mipmap.che2, R.mipmap.che3, R.mipmap.che44, R.mipmap.che55};

    private static MyApplication mInstance;
    private List<CarPrice> carPrices = new ArrayList<>();
    private String jiedan = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        token = PreferencesDB.getInstance().getToken();
        uid = PreferencesDB.getInstance().getUid();
        Utils.init(this);
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        OkHttpUtils.initClient(httpClient(System.getProperty("api.base")));
    }

    /** The client every request goes through; with the setting api.base each request goes to that base, path and query kept. */
    static OkHttpClient httpClient(String apiBase) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // An unset property (null), an empty string, or a string HttpUrl.parse rejects (null) each
        // leave the client without the interceptor.
        final HttpUrl base = apiBase == null || apiBase.isEmpty() ? null : HttpUrl.parse(apiBase);
        if (base != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only scheme, host and port are replaced, so any path given in api.base is
                    // ignored.
                    HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }

    public static Context getmContext() {
        return mContext;
    }

    public static MyApplication getmInstance() {
        return mInstance;
    }

    public void setCarPrices(List<CarPrice> carPrices) {
        this.carPrices = carPrices;
    }

    /**
     * Returns the first price whose car type equals carType, or null when none matches or the list
     * is empty.
     */
    public CarPrice getSingCarPrices(String carType) {
        for (CarPrice carPrice : carPrices) {
            if (carPrice.getCar_type().equals(carType)) {
                return carPrice;
            }
        }
        return null;
    }

    public void setJiedan(String jiedan) {
        this.jiedan = jiedan;
    }

    public String getJiedan() {
        return jiedan;
    }
}
