/*
 * Covers the free-trial items: their states in the list, the detail screen, a claim with bound
 * accounts that goes through a purchase, the server's refusals, and sharing an item. Helpers open
 * the list from the main screen and wait for three items. They find a row by its Goods title and
 * build that row's view from the adapter. Alert dialogs are handled through Robolectric's shadows.
 * After each button press the main looper is idled, so the next dialog or started activity is
 * already there when the test checks.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.MianGoodsInfoActivity;
import com.bravelix.taoapp.activity.personcenter.AlipaySettingActivity;
import com.bravelix.taoapp.activity.personcenter.AliwwSettingActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsDetailActivity;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TrialTest extends AppTestBase {

    private static AdapterView<?> grid(Activity a) {
        // The grid sits inside a pull-to-refresh wrapper, so the inner refreshable view holds the
        // adapter.
        return ((PullToRefreshGridView) a.findViewById(R.id.refreshIndexGoods)).getRefreshableView();
    }

    /**
     * Builds a new view for the matching item with getView, so an item that is not on screen can
     * still be inspected and clicked. If no title matches, the test fails with that title as the
     * message.
     */
    private static View row(JingbaoGoodsActivity list, String title) {
        for (int i = 0; i < grid(list).getAdapter().getCount(); i++) {
            if (title.equals(((Goods) grid(list).getAdapter().getItem(i)).getTitle())) {
                return grid(list).getAdapter().getView(i, null, grid(list));
            }
        }
        throw new AssertionError(title);
    }

    private static JingbaoGoodsActivity openList() {
        MainActivity main = startApp();
        // The entry gets its click listener only after start-up work has finished. A click before
        // that would do nothing.
        waitFor(() -> main.findViewById(R.id.vTomorrow).hasOnClickListeners());
        click(main, R.id.vTomorrow);
        JingbaoGoodsActivity list = next(main, JingbaoGoodsActivity.class);
        waitFor(() -> grid(list).getAdapter().getCount() == 3);
        return list;
    }

    private static JingbaoGoodsDetailActivity openDetail(String title) {
        JingbaoGoodsActivity list = openList();
        row(list, title).performClick();
        return next(list, JingbaoGoodsDetailActivity.class);
    }

    /**
     * Waits until the newest alert dialog shows exactly this message, then returns it.
     */
    private static AlertDialog dialogShown(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String started(Activity a) {
        // Reading the started intent uses it up. A second call therefore returns the next activity
        // started, not the same one again.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static final String MASK = "免单试用 保湿面膜 10片";

    @Test
    public void trialListShowsEachItemsState() {
        JingbaoGoodsActivity list = openList();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未开始", ((TextView) row(list, "免单试用 厨房收纳架").findViewById(R.id.vExchangeButton)).getText().toString());
        assertEquals("抢购中", ((TextView) row(list, MASK).findViewById(R.id.vExchangeButton)).getText().toString());
        assertEquals("已  抢  光", ((TextView) row(list, "免单试用 儿童绘本套装").findViewById(R.id.vExchangeButton)).getText().toString());

        row(list, "免单试用 厨房收纳架").performClick();
        JingbaoGoodsDetailActivity upcoming = next(list, JingbaoGoodsDetailActivity.class);
        // For an item that has not started, the detail button shows the same "未开始" state, and
        // tapping it starts nothing.
        assertEquals("未开始", text(upcoming, R.id.vExchange));
        click(upcoming, R.id.vExchange);
        assertNull(shadowOf(upcoming).getNextStartedActivity());
    }

    @Test
    public void claimWithBoundWangwangOpensTaobaoAndCountsOnce() throws Exception {
        loginAs("13900139000", "654321");
        // The test binds a payment account and a Wangwang account through NetRequester before
        // opening the item. The claim's account picker can then offer that Wangwang account.
        NetRequester requester = new NetRequester(RuntimeEnvironment.getApplication());
        requester.settingAlipayAccount("li@alipay.example", "李四", "13900139000", "", "654321");
        requester.setUserAliwwAccount("li_buyer", AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginUserKey());
        JingbaoGoodsDetailActivity detail = openDetail(MASK);
        claim(detail);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        TradeResult paid = new TradeResult();
        paid.paySuccessOrders = new ArrayList<>(Arrays.asList(2099001L));
        // Before the purchase screen is built, ItemService receives a paid TradeResult with one
        // order id. The screen must then show the 59.00 refund dialog and finish itself.
        ItemService.setNextPaid(paid);
        MianGoodsInfoActivity buy = next(detail, MianGoodsInfoActivity.class);
        assertEquals("59.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_back_money)).getText().toString());
        waitFor(buy::isFinishing);

        // A second claim of the same item must be refused with the already-claimed toast.
        claim(detail);
        waitFor(() -> toastShown("您已经抢过该商品了"));
    }

    /** Taps the claim button, keeps the offered Wangwang account and confirms. */
    private static void claim(JingbaoGoodsDetailActivity detail) {
        click(detail, R.id.vExchange);
        // The account picker counts as shown only once its list view exists. Its first entry must
        // be the bound Wangwang account. Both it and the follow-up warning are answered with the
        // negative button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        assertEquals("li_buyer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        press(dialogShown("您必须用选择的旺旺号去购买并且请在十分钟内付款，否则不予返现？"), DialogInterface.BUTTON_NEGATIVE);
        // Clearing the recorded dialogs keeps a later claim's waits from finding these old
        // dialogs.
        ShadowAlertDialog.reset();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void claimFollowsTheServersReply() throws Exception {
        // The same detail screen is reused across three states, and each one gets a different
        // server reply. A user without coins gets the share prompt, with a link ending in the
        // user's name and the item id. A user with no payment account is sent to its settings.
        // Once that account is bound, the user is sent to the Wangwang settings.
        loginAs("tb_newbuyer", "taobao_login");
        JingbaoGoodsDetailActivity detail = openDetail(MASK);
        // The last shown share is cleared first, so the check below reads only the share started
        // here.
        OnekeyShare.lastShown = null;
        click(detail, R.id.vExchange);
        press(dialogShown("您的V币不足，分享每天可以加V币一次哦"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((String) OnekeyShare.lastShown.params.get("url")).endsWith("&uname=tb_newbuyer&id=5201031"));

        loginAs("13900139000", "654321");
        click(detail, R.id.vExchange);
        press(dialogShown("您还没有绑定支付宝账号，立即去绑定？"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AlipaySettingActivity.class.getName(), started(detail));

        new NetRequester(RuntimeEnvironment.getApplication()).settingAlipayAccount("li@alipay.example", "李四", "13900139000", "", "654321");
        click(detail, R.id.vExchange);
        press(dialogShown("您还没有绑定买家旺旺号，立即去绑定？"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AliwwSettingActivity.class.getName(), started(detail));
    }

    @Test
    public void shareNeedsLoginThenSharesTheItemLink() throws Exception {
        // Logged out, sharing opens the login screen and shows nothing. After logging in, the
        // shared link must carry the item's detail address, the user name and the item id.
        JingbaoGoodsDetailActivity detail = openDetail(MASK);
        OnekeyShare.lastShown = null;
        click(detail, R.id.TextViewShare);
        assertEquals(LoginActivity.class.getName(), started(detail));
        assertNull(OnekeyShare.lastShown);

        loginAs("13800138000", "123456");
        click(detail, R.id.TextViewShare);
        String url = (String) OnekeyShare.lastShown.params.get("url");
        assertTrue(url, url.startsWith("http://www.promo.example/bbs/index.php/home/Au/jinbao_detail?uuid="));
        assertTrue(url, url.endsWith("&uname=13800138000&id=5201031"));
    }
}
