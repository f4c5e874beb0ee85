package com.fennonix.dog.borunlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Stamps are Unix seconds as text; an empty or unreadable stamp formats as "". */
public class TimeUtilsFennonix {

    private static String format(String stamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(stamp.trim()) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    public static String stampToDateAndTimeNoYear(String stamp) {
        return format(stamp, "MM-dd HH:mm");
    }

    public static String stampToDateAndTime(String stamp) {
        return format(stamp, "yyyy-MM-dd HH:mm");
    }

    public static String stampToDate(String stamp) {
        return format(stamp, "yyyy-MM-dd");
    }

    /** Parses the picker text "yyyy-MM-dd-HH:mm" into Unix seconds. */
    public static String dateToStampTimeM(String time) throws ParseException {
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.CHINA).parse(time).getTime() / 1000L);
    }

    /** True while the stamped time has not come yet. */
    public static boolean isShowCancle(String stamp) {
        try {
            return Long.parseLong(stamp.trim()) * 1000L > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /** This month and the five before it, as "M月". */
    public static List<String> get6MonthYu() {
        return months("M月");
    }

    /** This month and the five before it, as "yyyy-MM". */
    public static List<String> get6MonthNoYu() {
        return months("yyyy-MM");
    }

    private static List<String> months(String pattern) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        for (int i = 0; i < 6; i++) {
            list.add(f.format(c.getTime()));
            c.add(Calendar.MONTH, -1);
        }
        return list;
    }
}
