/*
 * Holds string constants naming app-wide actions, such as login, logout, forced exit, share
 * results, opening the personal center and favorites sync. As interface fields they are implicitly
 * public, static and final, so any class can read them without an instance.
 */
package com.bravelix.taoapp.common;

public interface Actions {
	public final static String ACTION_LAUNCH_FROM_OUT_NOTIFY = "com.bravelix.ACTION.launch.from.notify";
	public final static String ACTION_FORCE_EXIT ="com.bravelix.ACTION.force.exit";
	public final static String ACTION_LOGIN_SUCCESS ="com.bravelix.ACTION.login";
	public final static String ACTION_LOGOUT_SUCCESS ="com.bravelix.ACTION.logout";
	public final static String ACTION_SHARE_FINISHED ="com.bravelix.ACTION.share.finish";
	public final static String ACTION_SHARE_SUCCESS ="com.bravelix.ACTION.share.success";
	public final static String ACTION_MAIN_SHOW_PERSONAL_CENTER="com.bravelix.ACTION.main.show.center";
	public final static String ACTION_SYN_FAVOR_SUCCESS ="com.bravelix.ACTION.syn.favor.success";
}
