/*
 * Search screen: a keyword field, a button whose label switches between 搜索 and 取消 with the field's
 * content, a keyword panel shown when the field is tapped, and a category grid that opens the
 * matching goods screen. The button's label decides what doSearch does, so updateDoSearchText and
 * doSearch must use the same two strings. A search stores a non-blank keyword in the search
 * history before SearchResultActivity opens. The personal-center control sends a local broadcast
 * and closes this screen.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.dao.SearchHistoryDao;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.SearchHistory;
import com.bravelix.taoapp.view.CategoryGridLayout;
import com.bravelix.taoapp.view.IndexCategoryLayout;
import com.bravelix.taoapp.view.SearchKeywordLayout;

/**
 * 搜索页面 <br>
 * 
 * 
 */
public class SearchActivity extends BaseActivity {

    private CategoryGridLayout categoryGridLayout = null;
    private IndexCategoryLayout lytLineCategory = null;
    private View vPersonalCenter = null;
    private EditText etxSearchKey = null;
    private View vCancelInput = null;
    private SearchKeywordLayout searchKeywordLayout = null;
    private TextView vDoSearch;

    /**
     * One listener serves all four controls and picks the branch by view id.
     */
    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vPersonalCenter:
                    // Posts the action on the app's local broadcast manager; whatever receives it
                    // does the showing, and this screen then finishes.
                    LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(
                            new Intent("com.bravelix.ACTION.main.show.center"));
                    SearchActivity.this.finish();
                    break;
                case R.id.etxSearchKey:
                    // Tapping the field opens the keyword panel and the button, then sets the
                    // label from the current text.
                    if (searchKeywordLayout.getVisibility() != View.VISIBLE) {
                        searchKeywordLayout.setVisibility(View.VISIBLE);
                    }
                    if (vDoSearch.getVisibility() != View.VISIBLE) {
                        vDoSearch.setVisibility(View.VISIBLE);
                    }
                    updateDoSearchText();
                    break;
                case R.id.vCancelInput:
                    // Clearing the text fires afterTextChanged, which hides this control and
                    // changes the label to 取消.
                    etxSearchKey.setText("");
                    break;
                case R.id.vDoSearch:
                    doSearch();
                    break;
            }
        }
    };

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etxSearchKey = (EditText) findViewById(R.id.etxSearchKey);
        vDoSearch = (TextView) findViewById(R.id.vDoSearch);
        searchKeywordLayout = (SearchKeywordLayout) findViewById(R.id.searchKeywordLayout);
        vCancelInput = findViewById(R.id.vCancelInput);
        vCancelInput.setOnClickListener(onClickListenerImpl);
        vDoSearch.setOnClickListener(onClickListenerImpl);
        etxSearchKey.setOnClickListener(onClickListenerImpl);
        // Each edit refreshes the label and the clear control through updateDoSearchText.
        etxSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoSearchText();
            }
        });
        lytLineCategory = (IndexCategoryLayout) findViewById(R.id.lytLineCategory);
        lytLineCategory.addLineCategory();
        vPersonalCenter = findViewById(R.id.vPersonalCenter);
        vPersonalCenter.setOnClickListener(onClickListenerImpl);
        categoryGridLayout = (CategoryGridLayout) findViewById(R.id.categoryGridLayout);
        // Grid items come from ResouceManager's category list, and that same list goes to
        // CategoryGoodsActivity below.
        categoryGridLayout.setCategoryList(ResouceManager.getInstance(this).getCategoryList());
        categoryGridLayout.setCategoryClickListener(new CategoryGridLayout.CategoryClickListener() {
            @Override
            public void click(Category category) {
                // Routing is by display name: 品牌团 opens BrandActivity, 免单试用 opens
                // JingbaoGoodsActivity, and any other name opens CategoryGoodsActivity for that
                // category.
                if ("品牌团".equals(category.getName())) {
                    BrandActivity.launch(SearchActivity.this);
                } else if ("免单试用".equals(category.getName())) {
                    JingbaoGoodsActivity.launch(SearchActivity.this);
                } else {
                    CategoryGoodsActivity.launch(SearchActivity.this, ResouceManager.getInstance(getApplicationContext()).getCategoryList(), category);
                }

            }
        });


    }

    /**
     * With text present the clear control shows and the label is 搜索; with none, the clear control
     * hides and the label is 取消, which doSearch reads as "close the panel".
     */
    private void updateDoSearchText() {
        String keyword = etxSearchKey.getText().toString();
        if (StringUtils.isNotBlank(keyword)) {
            vCancelInput.setVisibility(View.VISIBLE);
            vDoSearch.setText("搜索");
        } else {
            vCancelInput.setVisibility(View.GONE);
            vDoSearch.setText("取消");
        }
    }

    /**
     * The branch is chosen by the button's current text, not the field's, so a change to the label
     * strings must match here.
     */
    protected void doSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first in both branches.
        imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        if ("取消".equals(vDoSearch.getText().toString())) {
            vDoSearch.setVisibility(View.GONE);
            searchKeywordLayout.setVisibility(View.GONE);
        } else {
            String keyword = etxSearchKey.getText().toString();
            // Only a non-blank keyword is saved; the result screen is still opened with the
            // field's text as it stands.
            if (StringUtils.isNotBlank(keyword)) {
                SearchHistory history = new SearchHistory();
                history.setKeyword(keyword);
                new SearchHistoryDao(getApplicationContext()).addHistory(history);
            }
            SearchResultActivity.launch(this, keyword);
        }
    }
}
