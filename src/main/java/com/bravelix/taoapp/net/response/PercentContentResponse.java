/*
 * Plain holder for the person-center profile reply: name, points, phone and mobile, a seller flag,
 * money, Alipay account details, an advertise URL, and the values named jifenbao, miansy and
 * noreadCount. Each value goes in through a setter and comes back through a getter unchanged, with
 * no checks or conversion.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 个人中心用户信息，status 1 表示 key 失效
 */
public class PercentContentResponse extends AbsResponse {

	private String name;

	/**
	 * Kept as a String, like money and jifenbao, so callers must parse it before doing arithmetic.
	 */
	private String points;

	private String phone;

	/**
	 * Reads false until setSeller is called.
	 */
	private boolean seller;

	private String money;

	private String mobile;

	private String alipayAccount;

	private String alipayUsername;

	private String advertiseUrl;

	private String jifenbao;

	/**
	 * A primitive int, so it reads 0 when never set, not null.
	 */
	private int miansy;

	private int noreadCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isSeller() {
		return seller;
	}

	public void setSeller(boolean seller) {
		this.seller = seller;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getAlipayUsername() {
		return alipayUsername;
	}

	public void setAlipayUsername(String alipayUsername) {
		this.alipayUsername = alipayUsername;
	}

	public String getAdvertiseUrl() {
		return advertiseUrl;
	}

	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}

	public String getJifenbao() {
		return jifenbao;
	}

	public void setJifenbao(String jifenbao) {
		this.jifenbao = jifenbao;
	}

	public int getMiansy() {
		return miansy;
	}

	public void setMiansy(int miansy) {
		this.miansy = miansy;
	}

	public void setNoreadCount(int noreadCount) {
		this.noreadCount = noreadCount;
	}
}
