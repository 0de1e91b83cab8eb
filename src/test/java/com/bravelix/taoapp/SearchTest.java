/*
 * Tests search from two places: the brand tab's inline search box and SearchActivity, opened from
 * the main tab. The vDoSearch button reads search while the box has text and cancel while it is
 * empty. Cancel collapses the keyword panel without starting any activity. A search with no hits
 * shows a no-result tip together with six recommended goods. A searched keyword is kept in the
 * history list until vClearKey empties it.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.search.SearchActivity;
import com.bravelix.taoapp.activity.search.SearchResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    private static GridView goods(SearchResultActivity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.refreshIndexGoods)).getRefreshableView();
    }

    @Test
    public void searchShowsHitsAndKeepsHistory() {
        MainActivity main = startApp();
        click(main, R.id.vTabBrand);
        click(main, R.id.etxSearchKey);
        ((EditText) main.findViewById(R.id.etxSearchKey)).setText("T恤");
        assertEquals("搜索", text(main, R.id.vDoSearch));
        click(main, R.id.vDoSearch);
        SearchResultActivity result = next(main, SearchResultActivity.class);
        // The wait only needs some results to arrive; the exact count of one match is asserted
        // afterwards.
        waitFor(() -> goods(result).getAdapter().getCount() > 0);
        assertEquals(1, goods(result).getAdapter().getCount());
        assertEquals("韩版宽松T恤 纯棉短袖", ((TextView) goods(result).getAdapter().getView(0, null, goods(result)).findViewById(R.id.txTitle)).getText().toString());

        click(main, R.id.vTabMain);
        click(main, R.id.vSearch);
        SearchActivity search = next(main, SearchActivity.class);
        click(search, R.id.etxSearchKey);
        ListView history = search.findViewById(R.id.lvKeywords);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        // Each history row is itself a TextView holding the keyword.
        assertEquals("T恤", ((TextView) row).getText().toString());
        click(search, R.id.vClearKey);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void cancelCollapsesAndNoHitsShowRecommendations() {
        MainActivity main = startApp();
        click(main, R.id.vTabBrand);
        click(main, R.id.etxSearchKey);
        assertEquals("取消", text(main, R.id.vDoSearch));
        click(main, R.id.vDoSearch);
        assertEquals(View.GONE, main.findViewById(R.id.searchKeywordLayout).getVisibility());
        // Cancelling starts no activity; it only hides the keyword panel.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.etxSearchKey);
        ((EditText) main.findViewById(R.id.etxSearchKey)).setText("蓝牙 耳机");
        click(main, R.id.vDoSearch);
        SearchResultActivity result = next(main, SearchResultActivity.class);
        waitFor(() -> goods(result).getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, result.findViewById(R.id.lytNoResultTip).getVisibility());
        assertEquals(6, goods(result).getAdapter().getCount());

        click(result, R.id.etxSearchKey);
        ((EditText) result.findViewById(R.id.etxSearchKey)).setText("T恤");
        click(result, R.id.vDoSearch);
        waitFor(() -> goods(result).getAdapter().getCount() == 1);
        assertEquals(View.GONE, result.findViewById(R.id.lytNoResultTip).getVisibility());
    }
}
