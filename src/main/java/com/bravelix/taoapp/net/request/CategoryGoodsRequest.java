/*
 * Fetches one page of goods for a category and parses the JSON array into Goods through
 * Goods.fromJson. The page, category id, sort field and order are all placed in the query string;
 * no body is sent. The getters return the values last set, which are the ones the next
 * getRequestUrl call will use.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Sort;
import com.bravelix.taoapp.model.SortType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类商品列表
 * 
 */
public class CategoryGoodsRequest extends
		EXPostRequest<SimpleListResponse<Goods>> {

	/**
	 * Pages start at 0 unless setPageId is called.
	 */
	private int pageId = 0;
	private String cId = null;
	private Sort sort;
	private SortType sortType;

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		// A null sort or sortType becomes an empty parameter, while a null cId becomes the text
		// "null". For example, page 2 with cId "7" and no sort yields
		// "?page_id=2&c_id=7&sort=&order=".
		return new StringBuilder("http://m.shop.example/bbs/index.php/App/Category/").append("?page_id=")
				.append(pageId).append("&c_id=").append(cId).append("&sort=")
				.append(sort != null ? sort.typeValue() : "").append("&order=")
				.append(sortType != null ? sortType.typeValue() : "")
				.toString();
	}

	@Override
	public SimpleListResponse<Goods> getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		SimpleListResponse<Goods> response = new SimpleListResponse<Goods>();
		try {

			JSONArray jArray = ResponseHandler.handleResponseArray(inputStream,
					response);
			// If the array is null or empty, the first response is returned unchanged, with no
			// data list set.
			if (jArray != null && jArray.length() > 0) {
				response = new SimpleListResponse<Goods>();
				response.setEncoding(contentEncoding);
				List<Goods> dataList = new ArrayList<Goods>();
				// The list is attached before the loop fills it. If fromJson throws partway
				// through, the response keeps the goods parsed so far.
				response.setDataList(dataList);
				JSONObject jObj = null;
				int size = jArray.length();
				for (int i = 0; i < size; i++) {
					jObj = jArray.getJSONObject(i);
					dataList.add(Goods.fromJson(jObj));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
