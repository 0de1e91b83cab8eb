/*
 * Tests the category tab and the screens it opens: the goods list for each category, price
 * sorting, the category dropdown, and tomorrow-preview reminders that later appear under the
 * person tab. Category cells are found by the Category object set as each view's tag. Grid rows
 * are built fresh from the adapter, so clicks run whatever listeners the adapter attached.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.OpenRemindActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.activity.search.CategoryYuGaoGoodsActivity;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.Goods;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

public class CategoryTest extends AppTestBase {

    /** The category cell of the given name on the category tab. */
    private static View cell(View root, String name) {
        // A depth-first search that returns the first view whose tag is a Category with that name.
        // It returns null when there is none, and the caller's performClick then throws.
        if (root.getTag() instanceof Category && name.equals(((Category) root.getTag()).getName())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = cell(((ViewGroup) root).getChildAt(i), name);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Adapter goods(android.app.Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.refreshIndexGoods)).getRefreshableView().getAdapter();
    }

    private static String firstTitle(android.app.Activity a) {
        return ((Goods) goods(a).getItem(0)).getTitle();
    }

    private static View row(android.app.Activity a, int i) {
        AdapterView<?> grid = ((PullToRefreshGridView) a.findViewById(R.id.refreshIndexGoods)).getRefreshableView();
        // Builds a new row with no recycled view, so its state reflects the adapter's data at this
        // moment rather than what is laid out on screen.
        return grid.getAdapter().getView(i, null, grid);
    }

    private static CategoryGoodsActivity openCategory(MainActivity main, String name, int count) {
        // The category grid lives on the brand tab, so that tab is selected first. count is the
        // number of goods the server returns for that category, zero included.
        click(main, R.id.vTabBrand);
        cell(main.findViewById(R.id.categoryGridLayout), name).performClick();
        CategoryGoodsActivity a = next(main, CategoryGoodsActivity.class);
        waitFor(() -> goods(a).getCount() == count);
        return a;
    }

    @Test
    public void categoryListsItsGoodsAndPriceSortToggles() {
        MainActivity main = startApp();
        CategoryGoodsActivity a = openCategory(main, "女装", 3);
        assertEquals("女装", text(a, R.id.txCategoryName));
        // The sort header is pressed twice, first without an idle and then through click. After
        // these two presses the dress comes first; after a third press the shorts do, so the order
        // changes with each press.
        a.findViewById(R.id.lytSortPrice).performClick();
        click(a, R.id.lytSortPrice);
        // Waiting again for three goods lets the reloaded list arrive before its first title is
        // read.
        waitFor(() -> goods(a).getCount() == 3);
        assertEquals("夏季雪纺连衣裙 修身显瘦", firstTitle(a));
        click(a, R.id.lytSortPrice);
        waitFor(() -> goods(a).getCount() == 3);
        assertEquals("高腰牛仔短裤 女", firstTitle(a));
    }

    @Test
    public void dropdownSwitchesCategoryAndOpensTomorrowPreview() {
        MainActivity main = startApp();
        // The test starts from a category with no goods, so the later count of three proves the
        // switch reloaded the list.
        CategoryGoodsActivity a = openCategory(main, "数码", 0);
        pick(a, "女装");
        waitFor(() -> goods(a).getCount() == 3);
        assertEquals("女装", text(a, R.id.txCategoryName));
        assertEquals(View.GONE, a.findViewById(R.id.lytCategoryList).getVisibility());
        pick(a, "明日预告");
        next(a, CategoryYuGaoGoodsActivity.class);
    }

    private static void pick(CategoryGoodsActivity a, String name) {
        click(a, R.id.txCategoryName);
        // Loops over every entry without stopping early, so each entry with that name gets a
        // click.
        AdapterView<?> list = a.findViewById(R.id.lvCategory);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Category) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
    }

    @Test
    public void tomorrowPreviewTogglesReminderShownInMyReminders() {
        MainActivity main = startApp();
        click(main, R.id.vTabBrand);
        cell(main.findViewById(R.id.categoryGridLayout), "明日预告").performClick();
        CategoryYuGaoGoodsActivity yugao = next(main, CategoryYuGaoGoodsActivity.class);
        waitFor(() -> goods(yugao).getCount() == 2);
        // Tapping row 0 once sets its reminder. Row 1 is tapped twice so the second tap cancels,
        // leaving one reminder for the person tab's list to show.
        row(yugao, 0).performClick();
        assertTrue(toastShown("已设置提醒"));
        assertEquals(View.VISIBLE, row(yugao, 0).findViewById(R.id.vNotifyTag).getVisibility());
        row(yugao, 1).performClick();
        row(yugao, 1).performClick();
        assertTrue(toastShown("已取消提醒"));
        assertEquals(View.INVISIBLE, row(yugao, 1).findViewById(R.id.vNotifyTag).getVisibility());

        click(main, R.id.vTabPerson);
        click(main, R.id.openremind);
        OpenRemindActivity remind = next(main, OpenRemindActivity.class);
        waitFor(() -> goods(remind).getCount() == 1);
        assertEquals(firstTitle(yugao), firstTitle(remind));
    }
}
