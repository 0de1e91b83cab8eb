/*
 * Login response carrying a User and a promotion URL string; the User object is stored and
 * returned as the same reference.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.User;

/**
 * 登录 / 旺旺帐号信息
 */
public class LoginResponse extends AbsResponse {

	private User user;

	private String tuiURl;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getTuiURl() {
		return tuiURl;
	}

	public void setTuiURl(String tuiURl) {
		this.tuiURl = tuiURl;
	}
}
