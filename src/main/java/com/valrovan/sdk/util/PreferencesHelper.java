/*
 * Wraps one private SharedPreferences file picked by name; setString and removeKey commit with
 * apply(), so a change is visible in memory at once and is written to disk in the background.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 一个有名字的SharedPreferences文件
 */
public class PreferencesHelper {

	private final SharedPreferences mPrefs;

	public PreferencesHelper(Context ctx, String name) {
		mPrefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public Map<String, ?> getAll() {
		return mPrefs.getAll();
	}

	public void removeKey(String key) {
		mPrefs.edit().remove(key).apply();
	}
}
