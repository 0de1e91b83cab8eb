/*
 * Lays out categories as a grid with three columns. setCategoryList copies the list, pads it with
 * nulls to a multiple of three, and adds one weighted horizontal row for every three entries, with
 * thin gray lines between rows and between cells. Each cell inflates an item view holding a name
 * and an image taken from a URL, a resource id or a fallback icon. Padded cells stay invisible so
 * the last row keeps equal column widths. Taps on real cells pass the tagged Category to the
 * registered CategoryClickListener.
 */
package com.bravelix.taoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridLayout extends LinearLayout implements View.OnClickListener {

    /**
     * This is a private copy of the caller's list, so the padding nulls are appended to the copy
     * and never to the caller's list.
     */
    private List<Category> categoryList = null;

    private CategoryClickListener categoryClickListener = null;

    public CategoryGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryList(List<Category> categoryList) {
        // Existing rows are dropped first. A null argument keeps the previous copy, so the old
        // categories are rebuilt; that copy is already a multiple of three and gets no extra
        // padding.
        removeAllViews();
        if (categoryList != null) {
            this.categoryList = new ArrayList<>(categoryList);
        }
        addChildCategory();
    }

    private void addChildCategory() {
        if (CollectionUtils.isEmpty(categoryList)) {
            return;
        }
        // Pads the list to a full last row. For example, 7 entries give 7 % 3 = 1, so two nulls
        // are added and the size of 9 yields three rows; 8 entries get one null.
        int mode = categoryList.size() % 3;
        if (mode == 1) {
            categoryList.add(null);
            categoryList.add(null);
        } else if (mode == 2) {
            categoryList.add(null);
        }
        int size = categoryList.size() / 3;
        for (int i = 0; i < size; i++) {
            // A divider goes only between rows, so n rows get n - 1 full-width lines.
            if (i != 0) {
                addVerLine(this);
            }
            LinearLayout linearLayout = createSubLayout();
            // Cells and vertical dividers alternate in the order cell, line, cell, line, cell.
            addHovItem(categoryList.get(i * 3), linearLayout);
            addHovLine(linearLayout);
            addHovItem(categoryList.get(i * 3 + 1), linearLayout);
            addHovLine(linearLayout);
            addHovItem(categoryList.get(i * 3 + 2), linearLayout);
            addView(linearLayout);
        }
    }

    /**
     * Height 0 with weight 1 makes rows stacked vertically split the available height equally.
     */
    private LinearLayout createSubLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        LayoutParams lytParams = generateDefaultLayoutParams();
        lytParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lytParams.height = 0;
        lytParams.weight = 1;
        linearLayout.setLayoutParams(lytParams);
        return linearLayout;
    }

    /**
     * Full-width line whose thickness is the size_line_w dimension; it is placed between rows.
     */
    private void addVerLine(LinearLayout linearLayout) {
        View view = new View(getContext());
        LayoutParams lp = generateDefaultLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.size_line_w);
        view.setBackgroundColor(getResources().getColor(R.color.gray));
        linearLayout.addView(view, lp);
    }

    /**
     * Line of size_line_w width that spans the row height; it is placed between cells.
     */
    private void addHovLine(LinearLayout linearLayout) {
        View view = new View(getContext());
        LayoutParams lp = generateDefaultLayoutParams();
        lp.width = this.getContext().getResources().getDimensionPixelSize(R.dimen.size_line_w);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setBackgroundColor(getResources().getColor(R.color.gray));
        linearLayout.addView(view, lp);
    }

    /**
     * Null cells are inflated but made INVISIBLE rather than GONE, so they still take their
     * weighted share of the row. The image comes from a non-blank picUrl loaded over the network,
     * else from a positive picResId, else from the "more" icon. Only real cells get the click
     * listener and the Category tag.
     */
    private void addHovItem(Category category, LinearLayout linearLayout) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_item, null);
        NetworkImageView netImageView = (NetworkImageView) view.findViewById(R.id.ivCategoryPic);
        TextView txCategoryName = (TextView) view.findViewById(R.id.txCategoryName);
        LinearLayout.LayoutParams lp = null;
        if (category != null) {
            txCategoryName.setText(category.getName());
            view.setOnClickListener(this);
            view.setTag(category);
            if (StringUtils.isNotBlank(category.getPicUrl())) {
                netImageView.setImageUrl(category.getPicUrl(), ImageLoader.getSingleDefautLoader(getContext()));
            } else if (category.getPicResId() > 0) {
                netImageView.setImageResource(category.getPicResId());
            } else {
                netImageView.setImageResource(R.drawable.icon_index_cate_more);
            }

        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // Width 0 with weight 1 splits the row into three equal columns.
        lp = generateDefaultLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.addView(view, lp);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_grid, this, true);
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a Category react, which leaves out the invisible padding cells.
        if (v.getTag() != null && v.getTag() instanceof Category) {
            this.categoryClickListener.click((Category) v.getTag());
        }
    }

    public interface CategoryClickListener {
        void click(Category category);
    }

}
