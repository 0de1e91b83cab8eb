/*
 * Shows categories in the ListView of the inflated view_category_list layout, backed by an
 * anonymous BaseListAdapter that setCategoryList refills. Each row shows the category name and its
 * getPicResIdNormal icon. A row's own click handler forwards that Category to the
 * CategoryClickListener if one is set. The adapter is created in init from the constructor, before
 * setCategoryList can use it.
 */
package com.bravelix.taoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Category;

import java.util.List;

public class CategoryListLayout extends LinearLayout implements View.OnClickListener {

    private List<Category> categoryList = null;

    private ListView lvCategory = null;
    private BaseListAdapter<Category> listAdapter = null;

    private CategoryClickListener categoryClickListener = null;

    public CategoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Hands the list straight to the adapter; the categoryList field is not updated here.
     */
    public void setCategoryList(List<Category> categoryList) {
        listAdapter.setDataList(categoryList);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_list, this, true);
        lvCategory = (ListView) findViewById(R.id.lvCategory);

        // The adapter starts with a null data list until setCategoryList supplies one.
        listAdapter = new BaseListAdapter<Category>(null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Category category = getItem(position);
                // Inflates a new row on every call without reusing convertView. The row's Category
                // is held in a final local so the click handler forwards the right item.
                View itemView = LayoutInflater.from(CategoryListLayout.this.getContext()).inflate(R.layout.category_list_item, null);
                TextView txCategoryName = (TextView) itemView.findViewById(R.id.txCategoryName);
                ImageView ivCategoryIcon = (ImageView) itemView.findViewById(R.id.ivCategoryIcon);
                txCategoryName.setText(category.getName());
                ivCategoryIcon.setImageResource(category.getPicResIdNormal());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a listener set after the rows were
                        // built is still used.
                        if (categoryClickListener != null) {
                            categoryClickListener.click(category);
                        }
                    }
                });
                return itemView;
            }
        };
        lvCategory.setAdapter(listAdapter);
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public void onClick(View v) {
        // Reacts only to views tagged with a Category; the adapter rows set no tag and handle
        // their own taps.
        if (v.getTag() != null && v.getTag() instanceof Category) {
            this.categoryClickListener.click((Category) v.getTag());
        }
    }

    public interface CategoryClickListener {
        void click(Category category);
    }
}
