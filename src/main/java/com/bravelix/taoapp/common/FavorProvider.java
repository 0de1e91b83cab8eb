/*
 * Keeps one user's local favorites in step with the server. Each local method opens a fresh
 * FavorDao on the application context. The network methods page through NetRequester results from
 * page 1 until a page comes back empty. synByUser wipes the user's local rows first and then
 * inserts each fetched page's goods ids, so a failure partway leaves only the pages fetched so
 * far.
 */
package com.bravelix.taoapp.common;

import android.content.Context;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.dao.FavorDao;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

import java.util.ArrayList;
import java.util.List;

public class FavorProvider {
	private Context mContext;
	public FavorProvider(Context con) {
		// Holding the application context instead of the one passed in keeps the provider from
		// pinning an Activity.
		mContext=con.getApplicationContext();
	}
	
	public boolean isFavor(String goodsId, String userId) {
		FavorDao dao = new FavorDao(mContext);
		return dao.isExist(goodsId, userId);
	}

	public boolean addFavor(String goodsId, String userId) {
		FavorDao dao = new FavorDao(mContext);
		return dao.addFavor(goodsId, userId);
	}

	public void addFavorList(List<String> favorList, String userId) {
		FavorDao dao = new FavorDao(mContext);
		dao.addList(favorList, userId);
	}

	public void clearByUser(String userId) {
		FavorDao dao = new FavorDao(mContext);
		dao.clearByUser(userId);
	}
	
	public void synByUser(String userId,String userKey){
		FavorDao dao = new FavorDao(mContext);
		dao.clearByUser(userId);
		int curPage =1;
		boolean hasNext = true;
		List<String> dataInsert = new ArrayList<String>();
		do {
			try {
				List<Goods> result = getFavorByUserFromNet(userKey,curPage);
				if (CollectionUtils.isNotEmpty(result)) {
					// The buffer is reused for each page, so each addFavorList call inserts only
					// that page's ids.
					dataInsert.clear();
					for (Goods goods : result) {
						dataInsert.add(String.valueOf(goods.getId()));
					}
					this.addFavorList(dataInsert, userId);
				} else {
					hasNext = false;
				}
				curPage++;
			} catch (Exception e) {
				e.printStackTrace();
				hasNext = false;
				LogUtils.logMethod("同步用户收藏数据出错");
			}
		} while (hasNext);
	}
	
	public List<Goods> getFavorByUserFromNet(String userKey,int curpage) throws EXNetException, EXServiceException{
		NetRequester request = new NetRequester(mContext);
		List<Goods> list = request.percentCententMyStore(userKey,curpage);
		return list;
	}
	
	/**
	 * Unlike synByUser, errors propagate to the caller, and the pages gathered before the failure
	 * are not returned.
	 */
	public List<Goods> getAllFavorByUserFromNet(String userKey) throws EXNetException, EXServiceException{
		int curPage =1;
		boolean hasNext = true;
		List<Goods> resultAllList = new ArrayList<Goods>();
		do {
			List<Goods> result = getFavorByUserFromNet(userKey,curPage);
			if (CollectionUtils.isNotEmpty(result)) {
				resultAllList.addAll(result);
			} else {
				hasNext = false;
			}
			curPage++;
		} while (hasNext);
		return resultAllList;
	}
}
