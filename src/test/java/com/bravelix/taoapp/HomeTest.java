/*
 * Tests the home screen: the goods feed in one and two columns, recovery from a failed
 * pull-to-refresh, each entry button's target screen, and the consumer-protection page. goodsList
 * is shared with GoodsTest and returns the ListView inside the pull-to-refresh widget. pullDown
 * fakes a downward drag with raw touch events.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravelix.stubserver.StubServer;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.ServicesInfoActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.activity.search.CategoryYuGaoGoodsActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.activity.search.SearchActivity;
import com.bravelix.taoapp.model.Category;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class HomeTest extends AppTestBase {
    @Test
    public void homeFeedShowsGoodsInOneOrTwoColumns() {
        MainActivity main = startApp();
        ListView list = goodsList(main);
        waitFor(() -> rows(list) > 0);
        // The server's feed gives ten goods, one per row in the single-column style.
        assertEquals(10, rows(list));
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("夏季雪纺连衣裙 修身显瘦", text(main, R.id.txTitle));
        click(main, R.id.vChangeStyle);
        // After the style switch the same ten goods sit two to a row, so the row count halves from
        // 10 to 5.
        assertEquals(5, rows(list));
    }

    @Test
    public void failedRefreshOffersReload() throws Exception {
        MainActivity main = startApp();
        // Stopping the server makes the next refresh fail, which must bring up the reload view and
        // the network-error toast.
        server.stop();
        pullDown(main.findViewById(R.id.refreshIndexGoods));
        waitFor(() -> main.findViewById(R.id.vFrontLoadView).getVisibility() == View.VISIBLE);
        assertTrue(toastShown("网络错误"));
        // The new server gets a new port, so only the proxy port is updated while the host stays
        // 127.0.0.1. Assigning the field lets stopServer stop this server.
        server = StubServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        click(main, R.id.vFrontLoadView);
        waitFor(() -> !((PullToRefreshListView) main.findViewById(R.id.refreshIndexGoods)).isRefreshing());
        assertEquals(View.GONE, main.findViewById(R.id.vFrontLoadView).getVisibility());
    }

    @Test
    public void entryPointsOpenTheirScreens() {
        MainActivity main = startApp();
        waitFor(() -> rows(goodsList(main)) > 0);
        ViewGroup strip = main.findViewById(R.id.lytMainCategory);
        strip.getChildAt(0).performClick();
        // Each getNextStartedActivity call consumes one intent, so every later started() call sees
        // the start caused by the click just before it.
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryGoodsActivity.class.getName(), category.getComponent().getClassName());
        // Strip child 0 passes a Category extra named target whose id is 4.
        assertEquals("4", ((Category) category.getSerializableExtra("target")).getId());
        strip.getChildAt(3).performClick();
        assertEquals(CategoryYuGaoGoodsActivity.class.getName(), started(main));
        click(main, R.id.vJiuKuai);
        assertEquals(CategoryGoodsActivity.class.getName(), started(main));
        click(main, R.id.vBrandGroup);
        assertEquals(BrandActivity.class.getName(), started(main));
        click(main, R.id.vTomorrow);
        assertEquals(JingbaoGoodsActivity.class.getName(), started(main));
        click(main, R.id.vLimitBuy);
        assertEquals(JingbaoGoodsActivity.class.getName(), started(main));
        click(main, R.id.vSign);
        assertEquals(SignActivity.class.getName(), started(main));
        click(main, R.id.vSearch);
        assertEquals(SearchActivity.class.getName(), started(main));
        click(main, R.id.vTopic1_pic);
        assertEquals("新手指南", text(next(main, WebViewActivity.class), R.id.txHeadTitle));
        ViewGroup pager = main.findViewById(R.id.viewPager);
        // Clicks every banner page in turn; afterwards the point tab must be selected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertTrue(main.findViewById(R.id.vTabPoint).isSelected());
    }

    @Test
    public void servicesButtonShowsConsumerProtection() {
        MainActivity main = startApp();
        // The services button is taken as the last child of the container that holds the style
        // switch.
        ViewGroup floats = (ViewGroup) main.findViewById(R.id.vChangeStyle).getParent();
        floats.getChildAt(floats.getChildCount() - 1).performClick();
        ServicesInfoActivity info = next(main, ServicesInfoActivity.class);
        assertEquals("消费保障", text(info, R.id.txHeadTitle));
        assertNotNull(((ImageView) info.findViewById(R.id.ivInfo)).getDrawable());
    }

    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    static ListView goodsList(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.refreshIndexGoods)).getRefreshableView();
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // All events share time t. The drag goes from y 100 down to y 500 in twenty moves of 20
        // px, and ends with ACTION_UP at y 500.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
