/*
 * Tests favouriting goods from the home feed and from the detail screen, both logged in and logged
 * out. It also checks that a saved favourite shows under the person tab. firstRow scrolls the feed
 * to its first goods row and returns that view, so clicks reach the listeners the feed adapter set
 * on it.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.MyStoreGoodsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

public class GoodsTest extends AppTestBase {
    @Test
    public void goodsRowOpensDetailWithFavourite() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        ((ViewGroup) firstRow(main)).getChildAt(0).performClick();
        // The click on the first row's first child must have started the detail screen, which next
        // checks before the fields are read.
        GoodsInfoActivity info = next(main, GoodsInfoActivity.class);
        assertEquals("夏季雪纺连衣裙 修身显瘦", text(info, R.id.txTitle));
        assertEquals("￥59.00", text(info, R.id.txNowPrice));
        assertEquals("￥129.00", text(info, R.id.txPrice));
        assertEquals("320人想买", text(info, R.id.txSalesNum));
        click(info, R.id.ivFavor);
        // ivFavor is read as text here, and the wait ends when its label switches to the saved
        // wording.
        waitFor(() -> "已收藏".equals(text(info, R.id.ivFavor)));
        assertTrue(toastShown("收藏成功 ^_^"));
    }

    @Test
    public void favouriteOnHomeRowIsKeptOnServer() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        firstRow(main).findViewById(R.id.ivFavor).performClick();
        waitFor(() -> toastShown("收藏成功 ^_^"));
        assertTrue(firstRow(main).findViewById(R.id.ivFavor).isSelected());
        click(main, R.id.vTabPerson);
        click(main, R.id.mystoregoods);
        MyStoreGoodsActivity favs = next(main, MyStoreGoodsActivity.class);
        GridView grid = ((PullToRefreshGridView) favs.findViewById(R.id.refreshListView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("夏季雪纺连衣裙 修身显瘦", text(favs, R.id.txTitle));
    }

    @Test
    public void favouriteWithoutLoginOpensLogin() {
        MainActivity main = startApp();
        firstRow(main).findViewById(R.id.ivFavor).performClick();
        waitFor(() -> toastShown("请先登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.view.View firstRow(MainActivity main) {
        ListView list = HomeTest.goodsList(main);
        // Waits until the adapter holds more than its headers, meaning at least one goods entry.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Selecting the first position after the headers and idling lays that row out at the top.
        // getChildAt(0) is then that goods row, not a header.
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }
}
