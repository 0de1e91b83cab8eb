/*
 * Holds everything the home page needs from one response: several goods, ad and category lists,
 * one limited-time item, and the jin and mingxing image, link and title fields. All of these are
 * set and read through plain accessors. Every list and string stays null, and jinIsTan stays 0,
 * until its setter runs, so screens must check for null before using them. Lists are stored as
 * given, so later changes made by the caller also show up here.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Ad;
import com.bravelix.taoapp.model.AdCategory;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 首页资源：商品、广告、专题、分类、限时商品、推荐位和免单入口
 */
public class MainResouceResponse extends AbsResponse {

	private List<Goods> goodsList;

	private List<Ad> adList;

	private List<Ad> adTopicList;

	private List<Category> categoryList;

	/**
	 * limitGoods is a single Goods rather than a list, so this response carries at most one
	 * limited-time item.
	 */
	private Goods limitGoods;

	private List<AdCategory> adCategoryList;

	private String jinImageOne;

	private String jinImageUrl;

	private String jinCTitle;

	/**
	 * jinIsTan is an int flag that reads 0 when never set.
	 */
	private int jinIsTan;

	private String mingxingImageUrl;

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public List<Ad> getAdList() {
		return adList;
	}

	public void setAdList(List<Ad> adList) {
		this.adList = adList;
	}

	public List<Ad> getAdTopicList() {
		return adTopicList;
	}

	public void setAdTopicList(List<Ad> adTopicList) {
		this.adTopicList = adTopicList;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public Goods getLimitGoods() {
		return limitGoods;
	}

	public void setLimitGoods(Goods limitGoods) {
		this.limitGoods = limitGoods;
	}

	public List<AdCategory> getAdCategoryList() {
		return adCategoryList;
	}

	public void setAdCategoryList(List<AdCategory> adCategoryList) {
		this.adCategoryList = adCategoryList;
	}

	public String getJinImageOne() {
		return jinImageOne;
	}

	public void setJinImageOne(String jinImageOne) {
		this.jinImageOne = jinImageOne;
	}

	public String getJinImageUrl() {
		return jinImageUrl;
	}

	public void setJinImageUrl(String jinImageUrl) {
		this.jinImageUrl = jinImageUrl;
	}

	public String getJinCTitle() {
		return jinCTitle;
	}

	public void setJinCTitle(String jinCTitle) {
		this.jinCTitle = jinCTitle;
	}

	public int getJinIsTan() {
		return jinIsTan;
	}

	public void setJinIsTan(int jinIsTan) {
		this.jinIsTan = jinIsTan;
	}

	public String getMingxingImageUrl() {
		return mingxingImageUrl;
	}

	public void setMingxingImageUrl(String mingxingImageUrl) {
		this.mingxingImageUrl = mingxingImageUrl;
	}
}
