// Stands in for the Baidu map SDK's BaiduMapNavigation: hands the end point to a map app as a geo: URI.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    /** Throws ActivityNotFoundException when no app opens geo: URIs. */
    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        String point = para.endPoint.latitude + "," + para.endPoint.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
