/*
 * Builds a request that posts no body and spreads one returned JSON object over many fields of a
 * single MainResouceResponse. Each optional array (mlist, broadcast, topic_list, category) is
 * turned element by element into model objects through their fromJson methods. The list is set
 * only when its key holds an array, so a missing key leaves that field as the response was
 * created. Single objects (xlist, rec_list, jinbao, mingxing) then fill the remaining fields. Any
 * exception is printed and passed to catchResponseException, and the partly filled response is
 * still returned.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Ad;
import com.bravelix.taoapp.model.AdCategory;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.MainResouceResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainResouceRequest extends EXPostRequest<MainResouceResponse> {

	@Override
	public HttpEntity getContent() throws EXServiceException {
		// Returns no entity, so this request supplies nothing of its own to post as a body.
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.app-server.example/bbs/index.php/App/Index/index_android_new";
	}

	@Override
	public MainResouceResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		MainResouceResponse response = new MainResouceResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			// optJSONArray yields null for an absent or non-array key, and that case skips the
			// setter instead of storing an empty list.
			JSONArray jArray=jRep.optJSONArray("mlist");
			if (jArray != null) {
				ArrayList<Goods> goodsList = new ArrayList<Goods>();
				for(int i=0;i<jArray.length();i++){
					goodsList.add(Goods.fromJson(jArray.getJSONObject(i)));
				}
				response.setGoodsList(goodsList);
			}
			
			jArray = jRep.optJSONArray("broadcast");
			if (jArray != null) {
				ArrayList<Ad> adList = new ArrayList<Ad>();
				for (int i = 0; i < jArray.length(); i++) {
					adList.add(com.bravelix.taoapp.model.Ad
							.fromJson(jArray.getJSONObject(i)));
				}
				response.setAdList(adList);
			}
			
			jArray = jRep.optJSONArray("topic_list");
			if (jArray != null) {
				ArrayList<Ad> adtopicList = new ArrayList<Ad>();
				for (int i = 0; i < jArray.length(); i++) {
					adtopicList.add(Ad.fromJson(jArray.getJSONObject(i)));
				}
				response.setAdTopicList(adtopicList);
			}
			
			jArray = jRep.optJSONArray("category");
			if (jArray != null) {
				ArrayList<Category> categoryList = new ArrayList<Category>();
				for (int i = 0; i < jArray.length(); i++) {
					categoryList.add(com.bravelix.taoapp.model.Category
							.fromJson(jArray.getJSONObject(i)));
				}
				response.setCategoryList(categoryList);
			}
			
			// xlist is a single object, not an array, and becomes one Goods.
			JSONObject jLimit = jRep.optJSONObject("xlist");
			if (jLimit != null) {
				response.setLimitGoods(Goods.fromJson(jLimit));
			}
			// Unlike the arrays above, this list is always set and is empty when rec_list is
			// absent. When rec_list is present it gets exactly three entries, read from keys "1",
			// "2" and "3" in that order, and each optJSONObject result goes to AdCategory.fromJson
			// whether or not that key exists.
			List<AdCategory> adCategoryList = new ArrayList<AdCategory>();
			JSONObject jRecList = jRep.optJSONObject("rec_list");
			if (jRecList != null) {
				adCategoryList.add(AdCategory.fromJson(jRecList.optJSONObject("1")));
				adCategoryList.add(AdCategory.fromJson(jRecList.optJSONObject("2")));
				adCategoryList.add(AdCategory.fromJson(jRecList.optJSONObject("3")));
			}
			response.setAdCategoryList(adCategoryList);
			// optString gives an empty string for a missing key, and is_tan falls back to 0.
			JSONObject jinbao = jRep.optJSONObject("jinbao");
			response.setJinImageOne(jinbao.optString("img_one"));
			response.setJinImageUrl(jinbao.optString("img_url"));
			response.setJinCTitle(jinbao.optString("c_name"));
			response.setJinIsTan(jinbao.optInt("is_tan", 0));
			response.setMingxingImageUrl(jRep.optJSONObject("mingxing").optString("img_url"));
		} catch (Exception e) {
			e.printStackTrace();
			this.catchResponseException(e);
		}
		return response;
	}

}
