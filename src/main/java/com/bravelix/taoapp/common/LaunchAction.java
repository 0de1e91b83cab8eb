/*
 * Runs an action only for a logged-in user. createAndAct builds a proxy that asks AccountManager
 * for the login user and either opens the login screen or calls the target's action. It runs the
 * proxy at once and returns it so it can be reused.
 */
package com.bravelix.taoapp.common;

import android.app.Activity;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.model.User;

public abstract class LaunchAction {

	public abstract Activity getContext();

	public abstract void action();

	
	
	
	public static LaunchAction createAndAct(final LaunchAction target) {
		LaunchAction proxy = new LaunchAction() {
			@Override
			public Activity getContext() {
				return target.getContext();
			}

			@Override
			public void action() {
				AccountManager accMgr = AccountManager.getInstance(getContext());
				User user = accMgr.getLoginUser();
				if (user == null) {
					LoginActivity.lanuch(getContext());
				} else {
					target.action();
				}
			}

		};
		// The check happens now; calling action on the returned proxy repeats it against the login
		// state at that moment.
		proxy.action();
		return proxy;
	}
}
