/*
 * Builds the home page row of category shortcuts. addLineCategory reads the category list from
 * ResouceManager's index resource and rebuilds the row. addDefaultCategory and setCategory lay out
 * a given list, showing at most four entries. Each entry becomes an equally weighted item view
 * with a name and an image from a URL, a resource id or a fallback icon, tagged with its Category.
 * A tap opens a web page when the category has a link, the category goods screen when it has an
 * id, and the search screen otherwise; each path casts the view's context to Activity.
 */
package com.bravelix.taoapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.activity.search.SearchActivity;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.net.response.MainResouceResponse;

import java.util.ArrayList;
import java.util.List;

public class IndexCategoryLayout extends LinearLayout implements View.OnClickListener {
    /**
     * List currently shown; each load replaces it. addCategoryChild_2 appends to it and edits its
     * entries in place.
     */
    private List<Category> categoryList = null;

    public IndexCategoryLayout(Context context) {
        this(context, null);
    }

    public IndexCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_index_category, this, true);
    }

    /**
     * 从首页资源加载分类并重新布局
     */
    public void addLineCategory() {
        // getIndexResouce(true) runs on the calling thread. If it throws a network or service
        // exception, removeAllViews is never reached, so the current children stay on screen.
        try {
            MainResouceResponse response = ResouceManager.getInstance(getContext()).getIndexResouce(true);
            categoryList = response.getCategoryList();
            removeAllViews();
            // A null or empty list leaves the row blank after the old children are removed.
            if (!CollectionUtils.isEmpty(categoryList)) {
                addCategoryChild_2();
            }
        } catch (EXNetException e) {
            e.printStackTrace();
        } catch (EXServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed fallback set of four entries: three with ids and bundled icons, and a final "更多" entry
     * with no id. Setting picUrl to null makes the item builder use picResId instead of the
     * network.
     */
    public void addDefaultCategory() {
        List<Category> categoryList = new ArrayList<Category>();
        Category category = new Category();
        Category women = new Category();
        women.setId("4");
        women.setName("时尚女装");
        women.setPicUrl(null);
        women.setPicResIdSmall(R.drawable.icon_cate_women);
        women.setPicResIdNormal(R.drawable.icon_down_cate_women);
        women.setPicResId(R.drawable.icon_index_cate_women);
        categoryList.add(women);

        Category twentyYuan = new Category();
        twentyYuan.setId("3");
        twentyYuan.setName("20元封顶");
        twentyYuan.setPicUrl(null);
        twentyYuan.setPicResIdSmall(R.drawable.icon_cate_20k);
        twentyYuan.setPicResIdNormal(R.drawable.icon_down_cate_20k);
        twentyYuan.setPicResId(R.drawable.icon_index_cate_20k);
        categoryList.add(twentyYuan);

        Category hot = new Category();
        hot.setId("49");
        hot.setName("爆款热卖");
        hot.setPicUrl(null);
        hot.setPicResIdSmall(R.drawable.icon_cate_hot);
        hot.setPicResIdNormal(R.drawable.icon_down_cate_hot);
        hot.setPicResId(R.drawable.icon_index_cate_hot);
        categoryList.add(hot);

        Category more = new Category();
        more.setName("更多");
        more.setPicUrl(null);
        more.setPicResId(R.drawable.icon_index_cate_more);
        categoryList.add(more);

        setCategory(categoryList);
    }

    /**
     * Keeps the caller's list itself, not a copy, then clears the children and rebuilds them.
     */
    public void setCategory(List<Category> categoryList) {
        this.categoryList = categoryList;
        removeAllViews();
        if (!CollectionUtils.isEmpty(this.categoryList)) {
            addCategoryChild();
        }
    }

    private void addCategoryChild() {
        // i counts entries from 1, so only the first four are inflated. For example, a list of six
        // gives four items and ignores the last two.
        int i = 1;
        for (Category category : categoryList) {
            if (i <= 4) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_item_small, null);
                NetworkImageView netImageView = (NetworkImageView) view.findViewById(R.id.ivCategoryPic);
                view.setOnClickListener(this);
                TextView txCategoryName = (TextView) view.findViewById(R.id.txCategoryName);
                txCategoryName.setText(category.getName());
                view.setTag(category);
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_index_cate_more);

                // 让控件自适应屏幕大小
                netImageView.setAdjustViewBounds(true);
                // The image comes from a non-blank picUrl over the network, else from a positive
                // picResId, else from the "more" icon.
                if (StringUtils.isNotBlank(category.getPicUrl())) {
                    netImageView.setImageUrl(category.getPicUrl(), ImageLoader.getSingleDefautLoader(getContext()));
                } else if (category.getPicResId() > 0) {
                    netImageView.setImageResource(category.getPicResId());
                } else {
                    netImageView.setImageResource(R.drawable.icon_index_cate_more);
                }
                // Width 0 with weight 1 gives each shown entry an equal share of the row width;
                // the height wraps the item.
                LayoutParams lp = generateDefaultLayoutParams();
                lp.width = 0;
                lp.weight = 1;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(view, lp);
            }
            i++;
        }
    }

    /**
     * Unlike addCategoryChild, this shows every entry except one named "更多" and has no limit of
     * four.
     */
    private void addCategoryChild_2() {
        // A list of exactly three gets a fourth "明日预告" entry with id "6" and bundled icons. For
        // example, three server categories become four cells, provided none of them is named "更多".
        if (categoryList.size() == 3) {
            Category tomorrow = new Category();
            tomorrow.setId("6");
            tomorrow.setName("明日预告");
            tomorrow.setPicUrl(null);
            tomorrow.setPicResIdSmall(R.drawable.icon_cate_tomorrow);
            tomorrow.setPicResIdNormal(R.drawable.icon_down_cate_tomorrow);
            tomorrow.setPicResId(R.drawable.icon_index_cate_tomorrow);
            categoryList.add(tomorrow);
        }
        int listSize = categoryList.size();
        for (Category category : categoryList) {
            if (!"更多".equals(category.getName())) {
                // An entry named "九块九" has its id forced to "2", its picUrl cleared and local
                // icons assigned, so its image comes from picResId rather than the network.
                if ("九块九".equals(category.getName())) {
                    category.setId("2");
                    category.setName("九块九");
                    category.setPicUrl(null);
                    category.setPicResIdSmall(R.drawable.icon_cate_9k9);
                    category.setPicResIdNormal(R.drawable.icon_down_cate_9k9);
                    category.setPicResId(R.drawable.icon_index_cate_ten);
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_item_small, null);
                NetworkImageView netImageView = (NetworkImageView) view.findViewById(R.id.ivCategoryPic);
                view.setOnClickListener(this);
                TextView txCategoryName = (TextView) view.findViewById(R.id.txCategoryName);
                txCategoryName.setText(category.getName());
                view.setTag(category);
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_index_cate_more);

                // 让控件自适应屏幕大小
                netImageView.setAdjustViewBounds(true);
                if (StringUtils.isNotBlank(category.getPicUrl())) {
                    netImageView.setImageUrl(category.getPicUrl(), ImageLoader.getSingleDefautLoader(getContext()));
                } else if (category.getPicResId() > 0) {
                    netImageView.setImageResource(category.getPicResId());
                } else {
                    netImageView.setImageResource(R.drawable.icon_index_cate_more);
                }
                LayoutParams lp = generateDefaultLayoutParams();
                lp.width = 0;
                lp.weight = 1;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(view, lp);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: a non-blank link wins over an id, and an entry with
        // neither opens SearchActivity. Entries from addDefaultCategory set no link, so those with
        // an id open CategoryGoodsActivity.
        if (v.getTag() != null && v.getTag() instanceof Category) {
            if (StringUtils.isNotBlank(((Category) v.getTag()).getLinkUrl())) {
                WebViewActivity.launch((Activity) getContext(), ((Category) v.getTag()).getLinkUrl(), ((Category) v.getTag()).getName());
            } else if (StringUtils.isNotBlank(((Category) v.getTag()).getId())) {
                // Passes ResouceManager's full category list together with the tapped Category.
                CategoryGoodsActivity.launch((Activity) getContext(), ResouceManager.getInstance(getContext()).getCategoryList(), (Category) v.getTag());
            } else {
                SearchActivity.launch((Activity) getContext());
            }
        }
    }
}
