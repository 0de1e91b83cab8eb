/*
 * Category tile model, built from JSON with a title and description, plus a click router. A
 * non-blank linkUrl opens the web view with the tile's title as its heading. Otherwise act picks
 * the screen: 1 opens category goods for dataId, 2 the brand screen, 3 and 4 a MainActivity
 * action, and 5 the Jingbao goods screen. Any other act does nothing.
 */
package com.bravelix.taoapp.model;

import android.app.Activity;

import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.common.ResouceManager;

import org.json.JSONObject;

public class AdCategory {

	/**
	 * 点击动作 1->分类商品查询，2->品牌团，3->积分中心，4->分享赚钱，5->JingbaoGoodsActivity
	 */
	private String act ;

	/**
	 * 点击动作Id  act=1 时为分类Id
	 */
	private String dataId ;

	/**
	 * 标题
	 */
	private String title ;

	/**
	 * 描述
	 */
	private String desc ;

	/**
	 * 图片链接
	 */
	private String picUrl ;

	/**
	 * 链接
	 */
	private String linkUrl;


	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 点击事件
	 * @param activity
	 */
	public void invokeClick(Activity activity){

		// The link takes priority: act is checked only when linkUrl is blank.
		if(StringUtils.isNotBlank(linkUrl)) {
			WebViewActivity.launch(activity, linkUrl,title);
		} else if("1".equals(act)){
			// For act "1", dataId must be a category id known to ResouceManager.
			CategoryGoodsActivity.launch(activity, ResouceManager.getInstance(activity).getCategoryList(),
					ResouceManager.getInstance(activity).getCategoryById(dataId));
		}else if("2".equals(act)){
			// This starts the brand screen directly, so act "2" works from any activity. Acts 3
			// and 4 still need a MainActivity, or the cast fails.
			BrandActivity.launch(activity);
		}else if("3".equals(act)){
			((MainActivity) activity).clickPointCenter();
		}else if("4".equals(act)){
			((MainActivity)activity).clickShareCenter();
		} else if("5".equals(act)){
			JingbaoGoodsActivity.launch(activity);
		}
	}

    /**
     * Returns null for null input instead of throwing, so callers must handle a null result.
     */
    public static AdCategory fromJson(JSONObject jObj) {
        AdCategory adCategory  = null;
        if(jObj == null){
            return adCategory;
        }

        adCategory = new AdCategory();
        adCategory.setAct(JsonParserUtil.readString(jObj,"pageid"));
        adCategory.setDataId(JsonParserUtil.readString(jObj, "catid"));
        // The server keys title1 and title2 become title and desc. The title is also passed as the
        // web view heading in invokeClick.
        adCategory.setTitle(JsonParserUtil.readString(jObj, "title1"));
        adCategory.setDesc(JsonParserUtil.readString(jObj, "title2"));
        // The picture comes from "picUrl_1" and the link from "linkUrl"; these differ from the key
        // names that Ad.fromJson reads.
        adCategory.setPicUrl(JsonParserUtil.readString(jObj, "picUrl_1"));
        adCategory.setLinkUrl(JsonParserUtil.readString(jObj, "linkUrl"));
        return adCategory;
    }

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
