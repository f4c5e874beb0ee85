/*
 * Subclasses call requestRuntimePermission, which stores the permission list and the listener.
 * onResumeCheckPermission and onRequestPermissionsResult later read these, so it must be called
 * before either of them. Only permissions not yet granted are asked for. The listener hears
 * doAllPermissionAllow when nothing was missing, doAllPermissionGrant when the system dialog
 * granted everything, and denySomePermission when any permission was refused.
 */
package com.fennonix.dog.borunlibrary.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.permission.impl.QuestPermissionListener;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and tells the listener the outcome. */
public class BasePermisitionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION = 1001;
    private String[] permissions;
    private QuestPermissionListener listener;

    public void requestRuntimePermission(String[] permissions, QuestPermissionListener listener) {
        this.permissions = permissions;
        this.listener = listener;
        // For example, with all five of PermissionUsage.ALL requested and only CAMERA granted, the
        // dialog asks for the other four.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            listener.doAllPermissionAllow();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    /** Checks again (e.g. back from the system settings) and tells the listener once all are granted. */
    public void onResumeCheckPermission() {
        if (missing().isEmpty()) {
            listener.doAllPermissionAllow();
        } else {
            ToastUtils.showShort("请在设置中开启所需权限");
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes belong to the subclass and are ignored here.
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        for (int result : grantResults) {
            // One refusal is enough to report denial, and the remaining results are not checked.
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.denySomePermission();
                return;
            }
        }
        listener.doAllPermissionGrant();
    }
}
