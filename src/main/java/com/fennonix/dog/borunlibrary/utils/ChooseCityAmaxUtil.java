/*
 * Shows a single-choice dialog built from the fixed CITIES table, with each row labelled
 * province-city-district. On OK it passes a copy of the chosen row to the callback, and cancel
 * passes nothing.
 */
package com.fennonix.dog.borunlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

public class ChooseCityAmaxUtil {
    private static final String[][] CITIES = {{"广东省", "深圳市", "南山区"}, {"广东省", "广州市", "天河区"},
            {"北京市", "北京市", "朝阳区"}, {"上海市", "上海市", "浦东新区"}, {"浙江省", "杭州市", "西湖区"},
            {"四川省", "成都市", "武侯区"}, {"湖北省", "武汉市", "江汉区"}};

    /** A list of cities, the one named in defaults preselected; OK hands {province, city, district} to the callback. */
    public void createDialog(Activity activity, String[] defaults, final ChooseCityInterface callback) {
        String[] names = new String[CITIES.length];
        // A one-element array, so the anonymous listeners can update the selection; it stays at
        // row 0 when nothing in defaults matches.
        final int[] chosen = {0};
        for (int i = 0; i < CITIES.length; i++) {
            names[i] = CITIES[i][0] + "-" + CITIES[i][1] + "-" + CITIES[i][2];
            // Only the city column is matched and the last matching row wins, and defaults must
            // not be null; e.g. defaults {"广东省", "广州市"} selects row 1.
            if (Arrays.asList(defaults).contains(CITIES[i][1])) {
                chosen[0] = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle("选择城市")
                .setSingleChoiceItems(names, chosen[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clone keeps the callback from changing the shared table.
                        callback.sure(CITIES[chosen[0]].clone());
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
