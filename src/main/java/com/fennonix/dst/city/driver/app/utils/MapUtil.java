/*
 * Picks a navigation app by scanning the device's installed package names, then either starts a
 * URI intent or calls the Baidu navigation SDK from the caller's context. goAddress routes to a
 * destination given only as text, while goAddressNav passes start and end coordinates. Both
 * methods use the same three-way branching. In goAddressNav and in the app-store fallback, launch
 * failures are logged or printed rather than rethrown.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens driving navigation in an installed map app. Baidu Map is tried first, then Amap, and the
 * app market is opened on Baidu Map if neither is installed (and an app market is).
 */
public class MapUtil {
    /**
     * Returns true only on an exact match with a name from getInstalledPackages(0); e.g. with
     * installed names [x, com.baidu.BaiduMap], the lookup for com.baidu.BaiduMap is true. A null
     * list leaves pName empty, so the result is false.
     */
    public static boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }
    // 导航至地址
    public static void goAddress(Context context,String name){
        if (isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
            try {
                // Uri.encode keeps a space or & in the name from splitting the query.
                // Intent.getIntent reads the #Intent;...;end suffix to set the scheme and the
                // target package. Only URISyntaxException is caught, so an
                // ActivityNotFoundException from startActivity reaches the caller.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination="+Uri.encode(name)+"&" +         //终点
                        "mode=driving&"+          //导航路线方式
                        "region="+"深圳"+
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else if (isAvilible(context, "com.autonavi.minimap")) {//传入指定应用包名
            try {
                // This string has no #Intent; part, so Intent.getIntent makes a plain view intent
                // on the androidamap URI with no package set, unlike the route intent in
                // goAddressNav.
                Intent intent = Intent.getIntent("androidamap://navi?" +
                        "sourceApplication=" + "司机版" +
                        "&poiname=" + Uri.encode(name) +
                        "&dev=" + 1 +
                        "&style=" + 2);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }else {
            Toast.makeText(context, "您尚未安装地图软件，请安装地图软件", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // No app store either: the toast above is all the user gets.
                Log.e("intent", e.getMessage());
            }
        }
    }


    public static void goAddressNav(Context context,String name,LatLng start,LatLng end) {
        // 构建 导航参数
        if (isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
            try {
                // Only the two coordinates go to the Baidu SDK here; the broad catch also absorbs
                // any runtime exception the SDK call throws.
                NaviParaOption para=new NaviParaOption().startPoint(start).endPoint(end);
                BaiduMapNavigation.openBaiduMapNavi(para,context);
            } catch (Exception e) {
                Log.e("intent", e.getMessage());
            }
        }else if (isAvilible(context, "com.autonavi.minimap")) {
            try {
                // The doubles are concatenated in Java's default text form. A null start or end
                // throws NullPointerException here, and the catch below swallows it along with any
                // ActivityNotFoundException.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("androidamap://route?sourceApplication="+"amap"
                                +"&slat="+start.latitude
                                +"&slon="+start.longitude
                                +"&sname="+"我的位置"
                                +"&dlat="+end.latitude
                                +"&dlon="+end.longitude
                                +"&dname="+Uri.encode(name)
                                +"&dev=0"+
                                "&m=0"+
                                "&t=2"));
                // setPackage limits resolution to the Amap package that the check above found.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            Toast.makeText(context, "您尚未安装地图软件，请安装地图软件", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // No app store either: the toast above is all the user gets.
                Log.e("intent", e.getMessage());
            }
        }
    }
}
