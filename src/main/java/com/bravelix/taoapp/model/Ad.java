/*
 * Banner ad that a pager shows through PagerItem, using picUrl as its image. fromJson fills the
 * fields from server keys. invokeClick routes a tap: a non-blank link always wins, and links
 * containing "item.htm" open in the Taobao app when it is installed, otherwise in the in-app web
 * view. With no link, act picks the category goods screen (1) or a MainActivity action (2 to 4),
 * and any other value does nothing. For acts 2 to 4 the activity passed in must be a MainActivity,
 * or the cast fails.
 */
package com.bravelix.taoapp.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.view.PagerItem;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.common.ResouceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Ad implements PagerItem{

    /**
     * 点击动作 1->分类商品查询，2->品牌团，3->积分中心，4->分享赚钱
     */
    private String act ;

    /**
     * 点击动作Id  act=1 时为分类Id
     */
    private String dataId ;

    /**
     * 图片链接
     */
    private String picUrl ;

    /**
     * 链接
     */
    private String linkUrl;

    /**
     * 广告名称
     */
    private String cname;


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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

        /**
         * 将 json 转成 Ad
         *
         * @param jObj
         * @return
         */
        public static Ad fromJson(JSONObject jObj) {
            // There is no null check on jObj here, so callers must pass a non-null object.
            Ad ad = new Ad();
            // optString returns an empty string for an absent key. With no "link", invokeClick
            // therefore skips the URL branch and falls back to act.
            ad.setLinkUrl(jObj.optString("link"));
            ad.setPicUrl(jObj.optString("pic"));
            ad.setAct(JsonParserUtil.readString(jObj,"pageid"));
            ad.setDataId(JsonParserUtil.readString(jObj,"catid"));
            ad.setCname(JsonParserUtil.readString(jObj,"cname"));
            return ad;
        }

    /**
     * 点击事件
     * @param activity
     */
    public void invokeClick(Activity activity){

        // act and dataId are read only when linkUrl is blank.
        if(StringUtils.isNotBlank(linkUrl)) {


            // Both conditions are needed. For example, a link ".../item.htm?id=5" opens the Taobao
            // app only if that package is installed; any other link, or a missing app, goes to the
            // web view.
            if(linkUrl.indexOf("item.htm")!= -1 && isAppInstalled(activity,"com.taobao.taobao")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(linkUrl);
                intent.setData(content_url);

                // Lists every activity that can view this URI and pins the intent to a handler
                // from the Taobao package, which skips the system chooser. If that package has
                // several handlers, the last one listed wins. If it has none, the intent stays
                // implicit.
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
                for (int i = 0; i < resInfo.size(); i++) {
                    ResolveInfo resolve = resInfo.get(i);
                    String className = resolve.activityInfo.name;
                    String packageName = resolve.activityInfo.packageName;
                    if ("com.taobao.taobao".equals(packageName)) {
                        ComponentName cn = new ComponentName(packageName, className);
                        intent.setComponent(cn);
                    }
                }

                Log.v("resInfo", resInfo.toString());
                activity.startActivity(intent);
            } else {
                // The app name is used as the web view title, because Ad has no title of its own.
                WebViewActivity.launch(activity, linkUrl,activity.getString(R.string.app_name));
            }
        } else if("1".equals(act)){
            // For act "1", dataId holds a category id, which is resolved against the cached
            // category list.
            CategoryGoodsActivity.launch(activity, ResouceManager.getInstance(activity).getCategoryList(),
                    ResouceManager.getInstance(activity).getCategoryById(dataId));
        }else if("2".equals(act)){
           ((MainActivity)activity).clickBrandGroup();
        }else if("3".equals(act)){
            ((MainActivity) activity).clickPointCenter();
        }else if("4".equals(act)){
            ((MainActivity)activity).clickShareCenter();
        }
    }


    /**
     * Gathers the name of every installed package and then checks membership, so each tap scans
     * the whole list. A null package list gives false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    @Override
    public int getResId() {
        // Always 0; the image comes only from picUrl through getImageUrl.
        return 0;
    }

    @Override
    public String getImageUrl() {
        return this.picUrl;
    }
}
