// Replaces versionchecklib's AVersionService: GETs the request URL, hands the answer to onResponses; showVersionDialog opens the dialog activity.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    private VersionParams versionParams;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        // Always a plain GET on the URL; the library's VersionParams can also choose POST and add
        // request parameters and headers.
        OkHttpUtils.get().url(versionParams.getRequestUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf();
            }

            @Override
            public void onResponse(String response, int id) {
                onResponses(AVersionService.this, response);
            }
        });
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Intent intent = new Intent(getApplicationContext(), versionParams.getCustomDownloadActivityClass());
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("title", title);
        intent.putExtra("text", updateMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
