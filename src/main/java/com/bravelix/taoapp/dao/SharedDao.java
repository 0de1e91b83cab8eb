/*
 * Stores app settings and state in one private SharedPreferences file. Typed private helpers do
 * the reads and writes, and public methods bind each setting to a fixed key and default. Writes
 * use commit, which writes synchronously and returns success, but every public setter discards
 * that result. The sign-in reminder is decided by combining a user toggle with the last sign time
 * and the last reminder time, each checked against today's date.
 */
package com.bravelix.taoapp.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class SharedDao {

	private static final String FILE_NAME = "vip_share_dao";
	private Context mContext;

	public SharedDao(Context context) {
		// The application context is kept so this object does not keep the caller's context, such
		// as an Activity, reachable.
		mContext = context.getApplicationContext();
	}

	/**
	 * commit blocks until the write finishes and reports whether it succeeded, unlike apply.
	 */
	private boolean putInt(String key, int value) {
		SharedPreferences sp = getSharedPreferences();
		return sp.edit().putInt(key, value).commit();
	}

	private int getInt(String key, int defValue) {
		SharedPreferences sp = getSharedPreferences();
		return sp.getInt(key, defValue);
	}

	private boolean putLong(String key, long value) {
		SharedPreferences sp = getSharedPreferences();
		return sp.edit().putLong(key, value).commit();
	}

	private long getLong(String key, long defValue) {
		SharedPreferences sp = getSharedPreferences();
		return sp.getLong(key, defValue);
	}

	private boolean putString(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		return sp.edit().putString(key, value).commit();
	}

	private String getString(String key, String defValue) {
		SharedPreferences sp = getSharedPreferences();
		return sp.getString(key, defValue);
	}

	private boolean putBoolen(String key, boolean value) {
		SharedPreferences sp = getSharedPreferences();
		return sp.edit().putBoolean(key, value).commit();
	}

	private boolean getBoolen(String key, boolean defValue) {
		SharedPreferences sp = getSharedPreferences();
		return sp.getBoolean(key, defValue);
	}

	/**
	 * Looked up on each call; Android returns the same SharedPreferences instance for the same
	 * file name within a process.
	 */
	private SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getLoginStatus() {
		return getBoolen("login_status", false);
	}

	/**
	 * Defaults to true, so it stays true until setFirstLaunchApp(false) has been stored.
	 */
	public boolean isFirstLaunchApp() {
		return getBoolen("first_in_app", true);
	}

	public void setFirstLaunchApp(boolean status) {
		putBoolen("first_in_app", status);
	}

	public void toggleNotifySign(boolean toggle) {
		putBoolen("toggle_notify_sign_1", toggle);
	}

	/**
	 * Reminders default to on until toggleNotifySign(false) is stored under the same key.
	 */
	public boolean getToggleNotifySign() {
		return getBoolen("toggle_notify_sign_1", true);
	}

	/**
	 * 是否需要签到提醒
	 */
	public boolean needNotifySign() {
		// True only when reminders are on, the user has not signed today and no reminder was
		// recorded today. Storing the current time with setLastSignNotifyTime makes this false for
		// the rest of the day.
		return getToggleNotifySign() && !todayIsSign()
				&& !todaySignIsNotify();
	}

	/**
	 * Default 0 is the epoch instant, so todayIsSign is false before any sign-in is stored.
	 */
	public long lastSignTime() {
		return getLong("last_sign_time", 0);
	}

	public void setLastSignTime(long time) {
		putLong("last_sign_time", time);
	}

	public void setLastSignNotifyTime(long time) {
		putLong("last_sign_notify_time", time);
	}

	public long lastSignNotifyTime() {
		return getLong("last_sign_notify_time", 0);
	}

	/**
	 * Compares year and day of year in the default time zone; the year is checked because the same
	 * day of year recurs every year. A sign at 23:59 yesterday has a different day of year, so the
	 * result is false.
	 */
	public boolean todayIsSign() {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);
		now.setTimeInMillis(lastSignTime());
		return nowYear == now.get(Calendar.YEAR)
				&& nowDay == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Same day test as todayIsSign, applied to the last reminder time.
	 */
	public boolean todaySignIsNotify() {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);
		now.setTimeInMillis(lastSignNotifyTime());
		return nowYear == now.get(Calendar.YEAR)
				&& nowDay == now.get(Calendar.DAY_OF_YEAR);
	}

	public boolean getToggleNotifyMessage() {
		return getBoolen("toggle_notify_message", true);
	}

	public void toggleNotifyMessage(boolean toggle) {
		putBoolen("toggle_notify_message", toggle);
	}

	/**
	 * An empty string means no value has been stored; the other logo ad getters below use the same
	 * default.
	 */
	public String getLogoAdPic() {
		return getString("logo_ad_pic_url", "");
	}

	public String getLogoAdLink() {
		return getString("logo_ad_link_url", "");
	}
	
	public String getLogoAdPageid() {
		return getString("logo_ad_pageid", "");
	}
	
	public String getLogoAdCateid() {
		return getString("logo_ad_cateid", "");
	}
	
	public String getLogoAdCname() {
		return getString("logo_ad_catename", "");
	}

	public void setLogoAdPic(String picUrl) {
		putString("logo_ad_pic_url", picUrl);
	}

	public void setLogoAdLink(String linkUrl) {
		putString("logo_ad_link_url", linkUrl);
	}
	
	public void setLogoAdPageid(String pageid) {
		putString("logo_ad_pageid", pageid);
	}
	
	public void setLogoAdCateid(String cateid) {
		putString("logo_ad_cateid", cateid);
	}
	
	public void setLogoAdCname(String cname) {
		putString("logo_ad_catename", cname);
	}
}
