/*
 * Static helpers read and write typed values in the one private SharedPreferences file named by
 * PREFERENCE_NAME. Every call fetches it through MyApplication.getmContext(), so that context must
 * be available before any use. Each put opens its own editor and calls commit, which writes
 * synchronously on the calling thread and returns whether the write reached storage. Each
 * one-argument getter delegates to its two-argument form with a fixed default: null for strings,
 * -1 for int, long and float, and false for booleans.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fennonix.dst.city.driver.app.MyApplication;

public class PreferencesUtils {
	/**
	 * The field is not final, so assigning another name sends all later reads and writes to a
	 * different preferences file.
	 */
	public static String PREFERENCE_NAME = "fennonixDriver";

	public static boolean putString(String key, String value) {
		Editor sp = MyApplication.getmContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		// commit returns false when the write fails; the PreferencesDB setters drop this result.
		return sp.commit();
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defaultValue) {
		SharedPreferences sp = MyApplication.getmContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Throws ClassCastException if the key already holds a non-string value; the other typed
		// getters behave the same way for their types.
		return sp.getString(key, defaultValue);
	}

	public static boolean putInt(String key, int value) {
		Editor sp = MyApplication.getmContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		sp.putInt(key, value);
		return sp.commit();
	}

	public static int getInt(String key) {
		return getInt(key, -1);
	}

	public static int getInt(String key, int defaultValue) {
		SharedPreferences sp = MyApplication.getmContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	public static boolean putLong(String key, long value) {
		Editor sp = MyApplication.getmContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		sp.putLong(key, value);
		return sp.commit();
	}

	public static long getLong(String key) {
		return getLong(key, -1);
	}

	public static long getLong(String key, long defaultValue) {
		SharedPreferences sp = MyApplication.getmContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static boolean putFloat(String key, float value) {
		Editor sp = MyApplication.getmContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		sp.putFloat(key, value);
		return sp.commit();
	}

	public static float getFloat(String key) {
		return getFloat(key, -1);
	}

	public static float getFloat(String key, float defaultValue) {
		SharedPreferences sp = MyApplication.getmContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}

	public static boolean putBoolean(String key, boolean value) {
		Editor sp = MyApplication.getmContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		return sp.commit();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sp = MyApplication.getmContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

}
