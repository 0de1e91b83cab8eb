/*
 * Drives the points-mall tab of MainActivity through its exchange, lottery and auction sub-tabs,
 * finding each sub-tab's list adapter in the view tree and tapping rows through views the adapter
 * builds. mall switches tabs and waits until an adapter of the expected class holds the expected
 * row count. tapRow clicks a freshly built row view, and confirm presses the confirm button of
 * whichever dialog was shown last. Dialog steps therefore have to follow the order in which the
 * app shows its dialogs. Several tests build on state left by earlier steps in the same test, such
 * as points already spent by a first exchange.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.integralmall.AuctionDetailActivity;
import com.bravelix.taoapp.activity.integralmall.ExchangeIntegralDetailActivity;
import com.bravelix.taoapp.activity.integralmall.LuckDrawDetailActivity;
import com.bravelix.taoapp.activity.personcenter.AdressDetailActivity;
import com.bravelix.taoapp.adapter.IntegralGoodsAuctionAdapter;
import com.bravelix.taoapp.adapter.IntegralGoodsExchangeAdapter;
import com.bravelix.taoapp.adapter.IntegralGoodsLuckAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MallTest extends AppTestBase {

    /**
     * Depth-first search for the first ListView whose adapter is a HeaderViewListAdapter; the
     * wrapped adapter is returned only if it is of the requested type. Otherwise that list yields
     * null and the parent's loop moves on to the next sibling. The ListView test comes before the
     * ViewGroup test because a ListView is also a ViewGroup. A list without the header wrapper is
     * searched like any other group, through its children.
     */
    private static BaseAdapter rows(View root, Class<?> type) {
        if (root instanceof ListView && ((ListView) root).getAdapter() instanceof HeaderViewListAdapter) {
            Object a = ((HeaderViewListAdapter) ((ListView) root).getAdapter()).getWrappedAdapter();
            return type.isInstance(a) ? (BaseAdapter) a : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BaseAdapter a = rows(((ViewGroup) root).getChildAt(i), type);
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Opens the points-mall tab, checks the given tab and waits for its list. */
    private static BaseAdapter mall(MainActivity main, int tab, Class<?> type, int count) {
        click(main, R.id.vTabPoint);
        click(main, tab);
        View root = main.getWindow().getDecorView();
        // The tree is walked again on every poll because the adapter may not be attached yet.
        // Requiring the exact count makes the wait cover the data load, not just the creation of
        // the adapter.
        waitFor(() -> rows(root, type) != null && rows(root, type).getCount() == count);
        // The tree is walked once more after the wait, which returns the same adapter the wait
        // condition just matched.
        return rows(root, type);
    }

    private static void tapRow(BaseAdapter rows, int position) {
        // A null convertView and null parent make the adapter inflate a new row. Clicking it runs
        // the listener the adapter attached while binding, without the ListView needing a layout
        // pass.
        rows.getView(position, null, null).performClick();
    }

    private static String dialogText(int id) {
        // A missing view yields an empty string, so waitFor predicates keep polling instead of
        // failing while some other dialog is still the latest.
        TextView t = ShadowDialog.getLatestDialog().findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    private static void confirm() {
        // Always acts on the most recent dialog, so callers wait for the intended dialog to appear
        // before calling this.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnDialogMsgConfirm).performClick();
    }

    /**
     * Opens the first exchange row, presses vExchange and confirms the prompt. The result dialog
     * arrives afterwards, so each caller waits for its own expected message. The detail activity
     * is returned so the next screen can be looked up from it.
     */
    private static ExchangeIntegralDetailActivity exchangeFirst(MainActivity main) {
        tapRow(mall(main, R.id.rbConvert, IntegralGoodsExchangeAdapter.class, 3), 0);
        ExchangeIntegralDetailActivity detail = next(main, ExchangeIntegralDetailActivity.class);
        click(detail, R.id.vExchange);
        confirm();
        return detail;
    }

    @Test
    public void exchangeListShowsItemsAndRowChecks() {
        MainActivity main = startApp();
        BaseAdapter rows = mall(main, R.id.rbConvert, IntegralGoodsExchangeAdapter.class, 3);
        // Rows 1 and 2 only raise toasts (sold out, not yet started), while row 0 opens the detail
        // page priced at 200 points.
        tapRow(rows, 1);
        assertTrue(toastShown("商品已抢光，下次速度要快一点哦！"));
        tapRow(rows, 2);
        assertTrue(toastShown("开抢时间还没到，敬请关注！"));
        tapRow(rows, 0);
        assertEquals("V币：200", text(next(main, ExchangeIntegralDetailActivity.class), R.id.txPoints));
    }

    @Test
    public void exchangeMakesOrderAndPaymentStaysUnpaid() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        exchangeFirst(main);
        // Confirming the success dialog continues into payment, which this test expects to end
        // with the cancelled-payment toast.
        waitFor(() -> dialogText(R.id.tvDialogMsgContent).startsWith("兑换成功"));
        confirm();
        waitFor(() -> toastShown("亲，您取消了支付"));
        click(main, R.id.vToSign);
        SignActivity sign = next(main, SignActivity.class);
        // The sign page is the balance check: once the 200-point item is exchanged, this account
        // is left with 100.
        waitFor(() -> text(sign, R.id.textViewstate).equals("100V币"));
    }

    @Test
    public void exchangeFailuresLeadToSignOrAddress() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        exchangeFirst(main);
        waitFor(() -> dialogText(R.id.tvDialogMsgContent).startsWith("兑换成功"));
        // A second exchange of the 200-point item with 100 left fails with the not-enough-points
        // message, and confirming it opens SignActivity from that detail page.
        ExchangeIntegralDetailActivity again = exchangeFirst(main);
        waitFor(() -> dialogText(R.id.tvDialogMsgContent).equals("兑换失败！\n您的V币不足"));
        confirm();
        next(again, SignActivity.class);
        loginAs("13900139000", "654321");
        // The other account gets past the points check but lacks consignee details, so confirming
        // leads to the address page instead.
        ExchangeIntegralDetailActivity other = exchangeFirst(main);
        waitFor(() -> dialogText(R.id.tvDialogMsgContent).equals("兑换失败！\n请先完善收货人信息"));
        confirm();
        next(other, AdressDetailActivity.class);
    }

    @Test
    public void lotteryListThenEntriesUntilFull() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        tapRow(mall(main, R.id.rbDraw, IntegralGoodsLuckAdapter.class, 3), 0);
        LuckDrawDetailActivity detail = next(main, LuckDrawDetailActivity.class);
        // The lottery detail reports 2 participants before this account enters.
        assertEquals("2人参加了活动", text(detail, R.id.txExchangeDesc));
        click(detail, R.id.vExchange);
        // Each round remembers the current dialog and confirms it, then waits for a different
        // dialog titled for another draw. The identity check stops the wait from matching the
        // previous round's dialog, which has the same title.
        for (int i = 0; i < 3; i++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            confirm();
            waitFor(() -> ShadowDialog.getLatestDialog() != shown && dialogText(R.id.tvDialogMsgTitle).equals("再抽一次"));
        }
        // The confirm after the third round is expected to end with the activity-finished toast
        // rather than a new draw dialog.
        confirm();
        waitFor(() -> toastShown("活动已结束"));
    }

    @Test
    public void lotteryWithoutAddressOffersAddress() throws Exception {
        loginAs("13900139000", "654321");
        MainActivity main = startApp();
        tapRow(mall(main, R.id.rbDraw, IntegralGoodsLuckAdapter.class, 3), 0);
        LuckDrawDetailActivity detail = next(main, LuckDrawDetailActivity.class);
        click(detail, R.id.vExchange);
        // The first confirm answers the entry prompt; the dialog that follows asks for a delivery
        // address, and confirming it opens the address page.
        confirm();
        waitFor(() -> dialogText(R.id.tvDialogMsgContent).equals("请先完善收货地址"));
        confirm();
        next(detail, AdressDetailActivity.class);
    }

    private static AuctionDetailActivity openAuction(MainActivity main) {
        BaseAdapter rows = mall(main, R.id.rbAuction, IntegralGoodsAuctionAdapter.class, 3);
        tapRow(rows, 0);
        AuctionDetailActivity detail = next(main, AuctionDetailActivity.class);
        // The highest-bid label and the bid records load after the activity starts, so both are
        // awaited before the page is used.
        waitFor(() -> text(detail, R.id.txGoodsPoints).startsWith("当前最高") && ((ListView) detail.findViewById(R.id.lvItemList)).getAdapter().getCount() > 0);
        return detail;
    }

    @Test
    public void auctionListDetailRecordsAndBid() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        BaseAdapter rows = mall(main, R.id.rbAuction, IntegralGoodsAuctionAdapter.class, 3);
        // Row 1 has not started and row 2 has ended, so both only raise toasts; row 0 opens the
        // detail page through openAuction.
        tapRow(rows, 1);
        assertTrue(toastShown("竞拍时间还没到，敬请关注！"));
        tapRow(rows, 2);
        assertTrue(toastShown("竞拍已结束，下次速度要快一点哦！"));
        AuctionDetailActivity detail = openAuction(main);
        assertEquals("当前最高：100V币", text(detail, R.id.txGoodsPoints));
        // The offered price starts at 200 while the current highest bid is 100.
        assertEquals("200", text(detail, R.id.txAuctionPrice));
        click(detail, R.id.vDoAuction);
        confirm();
        waitFor(() -> toastShown("出价成功"));
        AuctionDetailActivity again = openAuction(main);
        assertEquals("当前最高：200V币", text(again, R.id.txGoodsPoints));
        // Reopening the auction shows the new highest bid of 200 and two records, the earlier bid
        // plus this one.
        assertEquals(2, ((ListView) again.findViewById(R.id.lvItemList)).getAdapter().getCount());
    }

    @Test
    public void bidBelowHighestIsRefused() throws Exception {
        loginAs("13800138000", "123456");
        AuctionDetailActivity detail = openAuction(startApp());
        // After two presses the price rests at 100, equal to the current highest, and the refusal
        // toast shows, so the value cannot step below the highest bid.
        click(detail, R.id.vLeft);
        click(detail, R.id.vLeft);
        assertTrue(toastShown("不能小于最高价"));
        assertEquals("100", text(detail, R.id.txAuctionPrice));
        // A bid equal to the highest passes the local check but is then refused, because it must
        // be strictly higher.
        click(detail, R.id.vDoAuction);
        confirm();
        waitFor(() -> toastShown("出价必须高于当前最高价"));
    }
}
