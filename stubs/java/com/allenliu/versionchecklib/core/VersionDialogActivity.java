// Replaces versionchecklib's VersionDialogActivity: asks whether to update; "update" opens the download URL.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class VersionDialogActivity extends Activity {
    protected AlertDialog versionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVersionDialog();
    }

    public String getVersionTitle() {
        return getIntent().getStringExtra("title");
    }

    public String getVersionUpdateMsg() {
        return getIntent().getStringExtra("text");
    }

    public String getDownloadUrl() {
        return getIntent().getStringExtra("downloadUrl");
    }

    protected void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(getVersionTitle())
                .setMessage(getVersionUpdateMsg())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadUrl())));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        versionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        versionDialog.show();
    }
}
