/*
 * Fragment form of the search screen: it inflates the same layout, wires the same keyword field,
 * 搜索/取消 button, keyword panel and category grid, and routes categories by name to brand,
 * free-trial or category goods screens. The layout is inflated and wired only while getRootView()
 * returns null, so a later onCreateView returns the views already built. The personal-center
 * control only sends its local broadcast and, unlike the activity, closes nothing. A search stores
 * a non-blank keyword in the history, then opens SearchResultActivity from the host activity.
 */
package com.bravelix.taoapp.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.dao.SearchHistoryDao;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.SearchHistory;
import com.bravelix.taoapp.view.CategoryGridLayout;
import com.bravelix.taoapp.view.IndexCategoryLayout;
import com.bravelix.taoapp.view.SearchKeywordLayout;

public class SearchFragment extends BaseFragment {
	/**
	 * Root view kept so each onCreateView returns the same hierarchy.
	 */
	private View view;
	    private CategoryGridLayout categoryGridLayout = null;
	    private IndexCategoryLayout lytLineCategory = null;
	    private View vPersonalCenter = null;
	    private EditText etxSearchKey = null;
	    private View vCancelInput = null;
	    private SearchKeywordLayout searchKeywordLayout = null;
	    private TextView vDoSearch;

	    /**
	     * Chooses the action by clicked view id; every branch reads fields that initView assigns.
	     */
	    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.vPersonalCenter:
	                    // Only the broadcast is sent; the host activity stays open.
	                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
	                            new Intent("com.bravelix.ACTION.main.show.center"));
	                    break;
	                case R.id.etxSearchKey:
	                    // A tap on the field reveals the keyword panel and the button, then syncs
	                    // the label.
	                    if (searchKeywordLayout.getVisibility() != View.VISIBLE) {
	                        searchKeywordLayout.setVisibility(View.VISIBLE);
	                    }
	                    if (vDoSearch.getVisibility() != View.VISIBLE) {
	                        vDoSearch.setVisibility(View.VISIBLE);
	                    }
	                    updateDoSearchText();
	                    break;
	                case R.id.vCancelInput:
	                    // Emptying the field fires afterTextChanged, which hides this control and
	                    // sets the label to 取消.
	                    etxSearchKey.setText("");
	                    break;
	                case R.id.vDoSearch:
	                    doSearch();
	                    break;
	            }
	        }
	    };

	    @Override
	    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	            @Nullable Bundle savedInstanceState) {
	        // initView runs only after setRootView has received the inflated layout, and only the
	        // first time.
	        if(getRootView() == null) {
	        	view = setRootView(inflater.inflate(R.layout.activity_search, container, false));
	        	initView();
	        }
	        return view;
	    }
	    private void initView(){
	        etxSearchKey = (EditText) findViewById(R.id.etxSearchKey);
	        vDoSearch = (TextView) findViewById(R.id.vDoSearch);
	        searchKeywordLayout = (SearchKeywordLayout) findViewById(R.id.searchKeywordLayout);
	        vCancelInput = findViewById(R.id.vCancelInput);
	        vCancelInput.setOnClickListener(onClickListenerImpl);
	        vDoSearch.setOnClickListener(onClickListenerImpl);
	        etxSearchKey.setOnClickListener(onClickListenerImpl);
	        // Every edit recomputes the label and the clear control.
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
	        // The grid and CategoryGoodsActivity both get ResouceManager's category list.
	        categoryGridLayout.setCategoryList(ResouceManager.getInstance(getActivity()).getCategoryList());
	        categoryGridLayout.setCategoryClickListener(new CategoryGridLayout.CategoryClickListener() {
	            @Override
	            public void click(Category category) {
	                // Names decide the target: 品牌团 opens BrandActivity, 免单试用 opens
	                // JingbaoGoodsActivity, and any other name opens CategoryGoodsActivity with
	                // the tapped category.
	                if ("品牌团".equals(category.getName())) {
	                    BrandActivity.launch(getActivity());
	                } else if ("免单试用".equals(category.getName())) {
	                    JingbaoGoodsActivity.launch(getActivity());
	                } else {
	                    CategoryGoodsActivity.launch(getActivity(), ResouceManager.getInstance(getActivity().getApplicationContext()).getCategoryList(), category);
	                }

	            }
	        });


	    
	    }
	    /**
	     * Text present gives 搜索 and a visible clear control; no text gives 取消 and hides it;
	     * doSearch relies on these exact strings.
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
	     * The keyboard is hidden through the host activity's window before either branch runs.
	     */
	    protected void doSearch() {
	    	 InputMethodManager imm = (InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);   
	    	   imm.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView()   .getWindowToken(),0 );
	          
	        // A 取消 label only closes the button and the keyword panel, and nothing is searched.
	        if ("取消".equals(vDoSearch.getText().toString())) {
	            vDoSearch.setVisibility(View.GONE);
	            searchKeywordLayout.setVisibility(View.GONE);
	        } else {
	            String keyword = etxSearchKey.getText().toString();
	            // Blank keywords stay out of the history, but the result screen still opens with
	            // the field's text.
	            if (StringUtils.isNotBlank(keyword)) {
	                SearchHistory history = new SearchHistory();
	                history.setKeyword(keyword);
	                new SearchHistoryDao(getActivity().getApplicationContext()).addHistory(history);
	            }
	            SearchResultActivity.launch(getActivity(), keyword);
	        }
	    }
}
