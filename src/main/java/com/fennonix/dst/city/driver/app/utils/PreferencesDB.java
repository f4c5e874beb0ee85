/*
 * Gives typed, named access to the app's persisted settings: login state, first-run and consent
 * flags, update details, session times, tokens, user identity and last location. The single lazily
 * created instance holds no data of its own. Each getter and setter passes one fixed key and
 * default to PreferencesUtils, so every value lives in that shared preferences file. The key
 * strings are the stored names: renaming one loses access to values written earlier, and each key
 * must keep one value type or the preferences getter throws ClassCastException.
 */
package com.fennonix.dst.city.driver.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesDB {
    /**
     * volatile lets the unlocked check in getInstance see an instance that another thread has
     * fully constructed.
     */
    private static volatile PreferencesDB instance;

    // 单例模式
    private PreferencesDB() {
    }

    /**
     * 返回单例
     */
    public static PreferencesDB getInstance() {
        // The first check skips locking once the instance exists. The second check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PreferencesDB.class) {
                if (instance == null) {
                    instance = new PreferencesDB();
                }
            }
        }
        return instance;
    }
    /**
     * The flag is kept as text, so callers compare strings such as "1" rather than booleans.
     */
    public void setFirstRun(String value) {
        PreferencesUtils.putString("firstrun", value);
    }
    /**
     * Reads "1" until something is stored, so a fresh install reports a first run.
     */
    public String getFirstRun() {
        return PreferencesUtils.getString("firstrun", "1");
    }
    public void setAgreeTip(String value) {
        PreferencesUtils.putString("agreeNew", value);
    }
    public String getAgreeTip() {
        return PreferencesUtils.getString("agreeNew", "0");
    }
    public void setAgreeNotWifi(String value) {
        PreferencesUtils.putString("agreenowifi", value);
    }
    public String getAgreeNotWifi() {
        return PreferencesUtils.getString("agreenowifi", "0");
    }
    /**
     * True when agreecollect is "1" or still unset (default "-1"), and false for any other value.
     * E.g. "0" gives false, while a missing key reads as "-1" and gives true.
     */
    public boolean getAgreeValue(){
        boolean str = false;
        if (!getAgreeCollect().equals("1")){
            if (!getAgreeCollect().equals("-1")){
                str = false;
            }else {
                str = true;
            }
        }else {
            str = true;
        }

        return str;
    }
    public String getAgreeCollect() {
        return PreferencesUtils.getString("agreecollect", "-1");
    }

    public void setAgreeCollect(String value) {
        PreferencesUtils.putString("agreecollect", value);
    }
    public void setFirstService(int value) {
        PreferencesUtils.putInt("firstservice", value);
    }
    /**
     * Autoboxed from the int getter, so it is never null; returns 0 when unset.
     */
    public Integer getFirstService() {
        return PreferencesUtils.getInt("firstservice", 0);
    }

    public void setClickBookShelfTitle(String value) {
        PreferencesUtils.putString("bookSherl_title", value);
    }
    public String getClickBookShelfTitle() {
        return PreferencesUtils.getString("bookSherl_title", "");
    }
    public void setLogin(boolean value) {
        PreferencesUtils.putBoolean("login", value);
    }
    /**
     * The one-argument getBoolean defaults to false, so a missing key reads as false.
     */
    public boolean getLogin() {
        return PreferencesUtils.getBoolean("login");
    }
    public void setUpdata(boolean value) {
        PreferencesUtils.putBoolean("updata_show", value);
    }
    public boolean getUpdata() {
        return PreferencesUtils.getBoolean("updata_show", false);
    }
    public void setNewVersionCode(int value) {
        PreferencesUtils.putInt("newVersionCode", value);
    }
    public Integer getNewVersionCode() {
        return PreferencesUtils.getInt("newVersionCode", 0);
    }
    public String getNewVersionName() {
        return PreferencesUtils.getString("NewVersionName", "");
    }

    public void setNewVersionName(String value) {
        PreferencesUtils.putString("NewVersionName", value);
    }
    public long getNewVersionSize() {
        return PreferencesUtils.getLong("NewVersionSize", 0L);
    }

    public void setNewVersionSize(long value) {
        PreferencesUtils.putLong("NewVersionSize", value);
    }
    /**
     * checkTime and notifyTime both default to 0L when unset; this class puts no unit or range on
     * them.
     */
    public long getCheckTime() {
        return PreferencesUtils.getLong("checkTime", 0L);
    }
    public void setCheckTime(long value) { PreferencesUtils.putLong("checkTime", value); }
    public long getCheckNotifyTime() {
        return PreferencesUtils.getLong("notifyTime", 0L);
    }
    public void setCheckNotifyTime(long value) { PreferencesUtils.putLong("notifyTime", value); }
    public String getNewVersionDescreption() {
        return PreferencesUtils.getString("NewVersionDescreption", "");
    }
    public void setNewVersionDescreption(String value) {
        PreferencesUtils.putString("NewVersionDescreption", value);
    }
    public void setIsForceUpdate(boolean value) {
        PreferencesUtils.putBoolean("isForceUpdate", value);
    }
    public boolean getIsForceUpdate() {
        return PreferencesUtils.getBoolean("isForceUpdate", false);
    }
    public void setIsNewVersionViewed(boolean value) {
        PreferencesUtils.putBoolean("newVersionViewed", value);
    }
    public boolean getIsNewVersionViewed() {
        return PreferencesUtils.getBoolean("newVersionViewed", false);
    }
    public void setIsNewUPgradeInfoFromServer(boolean value) {
        PreferencesUtils.putBoolean("NewUPgradeInfoFromServer", value);
    }
    public boolean getIsNewUPgradeInfoFromServer() {
        return PreferencesUtils.getBoolean("NewUPgradeInfoFromServer", false);
    }
    public String getNewVersionId() {
        return PreferencesUtils.getString("newVersionID", "");
    }
    public void setNewVersionId(String value) {
        PreferencesUtils.putString("newVersionID", value);
    }
    public String getStoragePath() {
        return PreferencesUtils.getString("storagePath", "");
    }
    public void setStoragePath(String value) {
        PreferencesUtils.putString("storagePath", value);
    }
    public void setVideoHelp(boolean value) {
        PreferencesUtils.putBoolean("video_help", value);
    }
    public boolean getVideoHelp() {
        return PreferencesUtils.getBoolean("video_help");
    }
    public void setAppIsHome(boolean value) {
        PreferencesUtils.putBoolean("ishome", value);
    }
    public boolean getAppIsHome() {
        return PreferencesUtils.getBoolean("ishome");
    }
    public void setShareActivityTag(boolean value) {
        PreferencesUtils.putBoolean("isshare", value);
    }
    public boolean getShareActivityTag() {
        return PreferencesUtils.getBoolean("isshare");
    }
    public void setShareActivityCallBack(String value) {
        PreferencesUtils.putString("call_url", value);
    }
    public String getShareActivityCallBack() {
        // The one-argument getString defaults to null, so this getter, the three app-time getters
        // and getImageHead return null when unset, unlike the getters that pass an empty default.
        return PreferencesUtils.getString("call_url");
    }

    public void setNewWordLeanNotity(boolean value) {
        PreferencesUtils.putBoolean("NewWordLeanNotity", value);
    }
    public boolean getNewWordLeanNotity() {
        return PreferencesUtils.getBoolean("NewWordLeanNotity");
    }
    /**
     * Stores the current device time formatted as yyyy-MM-dd HH:mm:ss, whatever argument is
     * passed.
     */
    public void setAppStartTime(String value) { PreferencesUtils.putString("startCurrentTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"). format(new Date())); }
    public String getAppStartTime() {
        return PreferencesUtils.getString("startCurrentTime");
    }
    /**
     * Writes the exit time first and then calls setAppLastTime, so the combined record holds this
     * exit rather than the previous one.
     */
    public void setAppExitTime(String value) { PreferencesUtils.putString("exitCurrentTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"). format(new Date())); setAppLastTime(""); }
    public String getAppExitTime() {
        return PreferencesUtils.getString("exitCurrentTime");
    }
    /**
     * Joins the stored start and exit times with &&. If either was never written, Java string
     * concatenation puts the text null in its place.
     */
    public void setAppLastTime(String value) { PreferencesUtils.putString("applasttime",getAppStartTime()+"&&"+getAppExitTime()); }
    public String getAppLastTime() {
        return PreferencesUtils.getString("applasttime");
    }
    public void setAppIsNetWork(boolean value) { PreferencesUtils.putBoolean("isNetWork",value); }
    public boolean getAppIsNetWork() {
        // Reads true until false is stored.
        return PreferencesUtils.getBoolean("isNetWork",true);
    }
    public String getVobUserBoSerializable() {
        return PreferencesUtils.getString("vobUserBo", "");
    }
    public void setVobUserBoSerializable(String value) {PreferencesUtils.putString("vobUserBo", value);}

    public String getMujiUserName() {
        return PreferencesUtils.getString("mujiUserName","");
    }
    public void setMujiUserName(String value) {PreferencesUtils.putString("mujiUserName", value);}

    public String getMujiUserPwd() {
        return PreferencesUtils.getString("mujiUserPwd","");
    }
    public void setMujiUserPwd(String value) {PreferencesUtils.putString("mujiUserPwd", value);}

    public String getJpushToken() {
        return PreferencesUtils.getString("jPushToken","");
    }
    public void setJpushToken(String value) {PreferencesUtils.putString("jPushToken", value);}

    public String getToken() {
        return PreferencesUtils.getString("token","");
    }
    public void setToken(String value) {PreferencesUtils.putString("token", value);}
    public String getUid() {
        return PreferencesUtils.getString("uid","");
    }
    public void setUid(String value) {PreferencesUtils.putString("uid", value);}
    public String getLng() {
        return PreferencesUtils.getString("lng","");
    }
    public void setLng(String value) {PreferencesUtils.putString("lng", value);}
    public String getLat() {
        return PreferencesUtils.getString("lat","");
    }
    public void setLat(String value) {PreferencesUtils.putString("lat", value);}
    public String getCurrentCity(){return PreferencesUtils.getString("currentCity","");}
    public void setCurrentCity(String value){PreferencesUtils.putString("currentCity",value);}

    public void setWord(boolean value){PreferencesUtils.putBoolean("work",value);}
    /**
     * Like getAppIsNetWork, this reads true until a value is stored.
     */
    public boolean getWord(){return PreferencesUtils.getBoolean("work",true);}

    public void setImageHead(String value){PreferencesUtils.putString("header",value);}
    public String getImageHead(){ return PreferencesUtils.getString("header");}
}
