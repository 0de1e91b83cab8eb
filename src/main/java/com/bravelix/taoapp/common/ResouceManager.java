/*
 * Supplies the home screen's data. A process-wide singleton caches the index response fetched
 * through NetRequester. It also builds Category objects from a fixed table that maps id strings to
 * names and drawable resources. getCategoryList walks that table in a set order. getCategoryById
 * falls back to an "all" category with an empty id, and getCategoryByIdAndName builds a category
 * from server-supplied values with generic icons.
 */
package com.bravelix.taoapp.common;

import android.content.Context;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.MainResouceResponse;

import java.util.ArrayList;
import java.util.List;

public class ResouceManager {
	/**
	 * Created lazily by getInstance and kept for the life of the process, so the cache below lasts
	 * across screens.
	 */
	private static ResouceManager instance = null;

	private Context mContext;

	/**
	 * The last index response; it is null until the first fetch or after clear, either of which
	 * makes the next call go to the network.
	 */
	private MainResouceResponse cachedIndexResouce = null;

	private ResouceManager(Context con) {
		mContext = con.getApplicationContext();
	}

	/**
	 * Synchronized so that two first calls cannot create two instances; the context from the first
	 * call is the one kept.
	 */
	public synchronized static ResouceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ResouceManager(context);
		}
		return instance;
	}

	public synchronized MainResouceResponse getIndexResouce(boolean cache) throws EXNetException, EXServiceException {
		// Example: getIndexResouce(true) after a fetch returns the stored object with no request,
		// while getIndexResouce(false) always fetches again and replaces it. If the request
		// throws, the assignment is skipped and the old cached value stays.
		if (!cache||cachedIndexResouce == null ) {
			NetRequester requester = new NetRequester(mContext);
			cachedIndexResouce = requester.getIndexResouce();
		} 
		return cachedIndexResouce;
	}
	
	/**
	 * After clearing, the next getIndexResouce call fetches again whatever its flag.
	 */
	public void clear(){
		cachedIndexResouce = null;
	}

	/**
	 * Returns 17 categories in display order. Ids 2, 3, 49, 99 and 110 exist in getCategoryById
	 * but are left out here. Entries such as 18, 16, 20, 15, 14 and 17 carry only an id and a
	 * name.
	 */
	public List<Category> getCategoryList(){
		List<Category> categoryList = new ArrayList<Category>();
		categoryList.add(getCategoryById("4"));
		categoryList.add(getCategoryById("19"));
		categoryList.add(getCategoryById("5"));
		categoryList.add(getCategoryById("13"));
		categoryList.add(getCategoryById("12"));
		categoryList.add(getCategoryById("18"));
		categoryList.add(getCategoryById("9"));
		categoryList.add(getCategoryById("16"));
		categoryList.add(getCategoryById("11"));
		categoryList.add(getCategoryById("8"));
		categoryList.add(getCategoryById("20"));
		categoryList.add(getCategoryById("15"));
		categoryList.add(getCategoryById("14"));
		categoryList.add(getCategoryById("7"));
		categoryList.add(getCategoryById("10"));
		categoryList.add(getCategoryById("17"));
		categoryList.add(getCategoryById("6"));
		return categoryList;
	}
	
	/**
	 * Each call returns a new Category, so callers may change it freely. Matching is exact on the
	 * string, so values like "04" or " 4" fall through to the default branch.
	 */
	public Category getCategoryById(String dataId){
		Category category = new Category();
		if("4".equals(dataId)){
			category.setId("4");
			category.setName("女装");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_women);
			category.setPicResIdNormal(R.drawable.icon_down_cate_women);
			category.setPicResId(R.drawable.icon_index_cate_women);
		}else if("19".equals(dataId)){
			category.setId("19");
			category.setName("男装");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_man);
			category.setPicResIdNormal(R.drawable.icon_down_cate_man);
			category.setPicResId(R.drawable.icon_index_cate_man);
		}else if("15".equals(dataId)){
			category.setId("15");
			category.setName("汽车");
		}else if("9".equals(dataId)){
			category.setId("9");
			category.setName("美妆");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_skin);
			category.setPicResIdNormal(R.drawable.icon_down_cate_skin);
			category.setPicResId(R.drawable.icon_index_cate_skin);
		}else if("12".equals(dataId)){
			category.setId("12");
			category.setName("配饰");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_peishi);
			category.setPicResIdNormal(R.drawable.icon_down_cate_peishi);
			category.setPicResId(R.drawable.icon_index_cate_peishi);
		}else if("13".equals(dataId)){
			category.setId("13");
			category.setName("内衣");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_chengren);
			category.setPicResIdNormal(R.drawable.icon_down_cate_chengren);
			category.setPicResId(R.drawable.icon_index_cate_chengren);
		}else if("5".equals(dataId)){
			category.setId("5");
			category.setName("鞋包");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_shoe);
			category.setPicResIdNormal(R.drawable.icon_down_cate_shoe);
			category.setPicResId(R.drawable.icon_index_cate_shoe);
		}else if("10".equals(dataId)){
			category.setId("10");
			category.setName("家装");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_home);
			category.setPicResIdNormal(R.drawable.icon_down_cate_home);
			category.setPicResId(R.drawable.icon_index_cate_home);
		}else if("11".equals(dataId)){
			category.setId("11");
			category.setName("零食");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_food);
			category.setPicResIdNormal(R.drawable.icon_down_cate_food);
			category.setPicResId(R.drawable.icon_index_cate_food);
		}else if("7".equals(dataId)){
			category.setId("7");
			category.setName("数码");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_digt);
			category.setPicResIdNormal(R.drawable.icon_down_cate_digt);
			category.setPicResId(R.drawable.icon_index_cate_digt);
		}else if("8".equals(dataId)){
			category.setId("8");
			category.setName("母婴");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_baby);
			category.setPicResIdNormal(R.drawable.icon_down_cate_baby);
			category.setPicResId(R.drawable.icon_index_cate_baby);
		}else if("2".equals(dataId)){
			category.setId("2");
			category.setName("9块9包邮");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_9k9);
			category.setPicResIdNormal(R.drawable.icon_down_cate_9k9);
			category.setPicResId(R.drawable.icon_index_cate_9k9);
		}else if("3".equals(dataId)){
			category.setId("3");
			category.setName("20元封顶");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_20k);
			category.setPicResIdNormal(R.drawable.icon_down_cate_20k);
			category.setPicResId(R.drawable.icon_index_cate_20k);
		}else if("49".equals(dataId)){
			category.setId("49");
			category.setName("爆款热卖");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_hot);
			category.setPicResIdNormal(R.drawable.icon_down_cate_hot);
			category.setPicResId(R.drawable.icon_index_cate_hot);
		}else if("6".equals(dataId)){
			category.setId("6");
			category.setName("明日预告");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_tomorrow);
			category.setPicResIdNormal(R.drawable.icon_down_cate_tomorrow);
			category.setPicResId(R.drawable.icon_index_cate_tomorrow);
		}else if("99".equals(dataId)){
			category.setId("");
			category.setName("品牌团");
			category.setPicUrl(null);
			category.setPicResId(R.drawable.icon_index_cate_brand);
		}else if("110".equals(dataId)){
			category.setId("");
			category.setName("免单试用");
			category.setPicUrl(null);
			category.setPicResId(R.drawable.icon_cate_mian);
		}else if("16".equals(dataId)){
			category.setId("16");
			category.setName("童装");
		}else if("17".equals(dataId)){
			category.setId("17");
			category.setName("家纺");
		}else if("18".equals(dataId)){
			category.setId("18");
			category.setName("运动");
		}else if("14".equals(dataId)){
			category.setId("14");
			category.setName("家电");
		}else if("12".equals(dataId)){
			category.setId("12");
			category.setName("饰品");
		}else if("20".equals(dataId)){
			category.setId("20");
			category.setName("百货");
		}else{
			category.setId("");
			category.setName("全        部");
			category.setPicUrl(null);
			category.setPicResIdSmall(R.drawable.icon_cate_all);
			category.setPicResIdNormal(R.drawable.icon_down_cate_all);
			category.setPicResId(R.drawable.icon_index_cate_all);
		}
		return category;
	}
	
	/**
	 * Covers categories outside the fixed table: it keeps the given id and name as they are and
	 * uses a placeholder small icon plus the all-category normal and main icons.
	 */
	public Category getCategoryByIdAndName(String dataId,String cname){
		Category category = new Category();
		category.setId(dataId);
		category.setName(cname);
		category.setPicUrl(null);
		category.setPicResIdSmall(R.drawable.icon_cate_none);
		category.setPicResIdNormal(R.drawable.icon_down_cate_all);
		category.setPicResId(R.drawable.icon_index_cate_all);
		return category;
	}

}
