// Stands in for the QQ open SDK's Tencent (the QQ sign-in/share service is outside): answers as the SDK does when QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("分享失败，请先安装QQ"));
    }

    /** No QQ screen is ever opened, so no result belongs to a QQ request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
