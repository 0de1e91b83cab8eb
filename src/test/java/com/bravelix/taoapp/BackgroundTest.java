/*
 * Exercises the app's work outside the visible screens: the alarm service's sign and on-sale
 * reminders, push broadcasts turned into notifications, the balance-extraction flow with its
 * history, and screens opened directly by intent. Time-based cases set Robolectric's clock with
 * setClock and start the service the app asked for. They then step the main looper five minutes at
 * a time, so the service's timer runs on that clock. Notifications are read back by id through the
 * shadow notification manager. Their targets come from the saved intent of each content
 * PendingIntent.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.activity.brandgroup.FinallySnappedupProductFrament;
import com.bravelix.taoapp.activity.brandgroup.TodayNewProductFrament;
import com.bravelix.taoapp.activity.brandgroup.YesterdayProductFrament;
import com.bravelix.taoapp.activity.personcenter.AddAdressActivity;
import com.bravelix.taoapp.activity.personcenter.AdvertiseDialogActivity;
import com.bravelix.taoapp.activity.personcenter.ExtractJifenbaoActivity;
import com.bravelix.taoapp.activity.personcenter.GoodsReceiptAdressActivity;
import com.bravelix.taoapp.activity.personcenter.MyJifenbaoOrderActivity;
import com.bravelix.taoapp.activity.personcenter.PersenCenterActivity;
import com.bravelix.taoapp.activity.personcenter.RegisteredGoodsActivity;
import com.bravelix.taoapp.activity.personcenter.TaskIntegralActivity;
import com.bravelix.taoapp.dao.DingYueDao;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.service.AlarmService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

// The timer and receivers read System.currentTimeMillis(), so they run on Robolectric's clock.
@Config(instrumentedPackages = {"com.bravelix.taoapp.service", "com.bravelix.taoapp.broadcast"})
public class BackgroundTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static String target(Notification n) {
        // Reads the explicit intent stored in the notification's PendingIntent and returns its
        // activity class name. A notification without a contentIntent would throw here.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static long setClock(int hour, int minute) {
        // Keeps today's date and the current milliseconds, and sets only the hour, minute and
        // second. The same value is set on the shadow clock and returned, in milliseconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        return c.getTimeInMillis();
    }

    /** Runs the service that the app asked to start last. */
    private static void runStartedService() {
        // Takes the next queued service start, so the app must already have asked for it. The
        // assertion fails if the queued start is for some other service.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());
        // Drives create, then onStartCommand with flags 0 and start id 1. The idle afterwards runs
        // the work the service posted.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fiveMinutesPass() {
        // Advances the shadow clock by five minutes and runs every main-looper task that falls due
        // within that span. This is how the service's periodic work runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    private static ListAdapter listOf(Fragment fragment) {
        // Unwraps a HeaderViewListAdapter so the count covers only data rows, not the
        // pull-to-refresh header views.
        ListAdapter adapter = refreshList(fragment.getView()).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void signReminderFiresAtEightOnce() {
        // At 19:52 the reminder has not fired. After one step the clock reads 19:57, and
        // notification 20008 must exist. Clearing it and stepping again to 20:02 checks that it is
        // not posted a second time.
        setClock(19, 52);
        startApp();
        runStartedService();
        assertNull(notifications().getNotification(20008));
        fiveMinutesPass();
        Notification n = notifications().getNotification(20008);
        assertEquals("签到提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SignActivity.class.getName(), target(n));
        manager().cancelAll();
        fiveMinutesPass();
        assertEquals(0, notifications().size());
    }

    @Test
    public void onSaleReminderFiresOnceAfterConnectivity() {
        long now = setClock(10, 0);
        Goods goods = new Goods();
        goods.setId(101);
        goods.setTitle("夏季雪纺连衣裙");
        // The goods go on sale seven minutes from now. upTime is in seconds, so it is now / 1000 +
        // 420. After one five-minute step the sale is two minutes away, and the notification must
        // already be there.
        goods.setUpTime(now / 1000 + 7 * 60);
        new DingYueDao(app()).add(goods);
        // The connectivity broadcast is what makes the app ask for the service in this case, as
        // runStartedService asserts.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertEquals(0, notifications().size());
        fiveMinutesPass();
        Notification n = notifications().getNotification(10);
        assertEquals("开卖提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(GoodsInfoActivity.class.getName(), target(n));
        // Once the reminder fires the subscription is gone, which is why the second step shows
        // nothing.
        assertFalse(new DingYueDao(app()).isHas(101));
        manager().cancelAll();
        fiveMinutesPass();
        assertEquals(0, notifications().size());
    }

    private static void push(String json) throws Exception {
        // The payload is UTF-8 JSON bytes under the payload extra, with the action extra set to
        // 10001. The broadcast goes out under this fixed action string.
        Intent intent = new Intent("com.igexin.sdk.action.com.bravelix.taoapp");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes("UTF-8"));
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushPayloadMakesItsNotification() throws Exception {
        // A type 1 message with act 1 yields no notification, while type 8 shows one under id 8.
        // Act 2 makes it open WebViewActivity, with data as the url extra and the title copied. A
        // later act 1 message replaces it under the same id with one opening LogoActivity.
        push("{\"type\":1,\"act\":1,\"title\":\"优惠券\",\"msg\":\"送你一张\"}");
        assertEquals(0, notifications().size());
        push("{\"type\":8,\"act\":2,\"title\":\"今晚开抢\",\"msg\":\"20点准时开抢\",\"data\":\"http://m.shop.example/qiang.html\"}");
        Notification n = notifications().getNotification(8);
        assertEquals("今晚开抢", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20点准时开抢", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.shop.example/qiang.html", open.getStringExtra("url"));
        assertEquals("今晚开抢", open.getStringExtra("title"));
        push("{\"type\":8,\"act\":1,\"title\":\"开抢啦\",\"msg\":\"快来\"}");
        assertEquals(LogoActivity.class.getName(), target(notifications().getNotification(8)));
    }

    private static ExtractJifenbaoActivity openExtract(String amount) {
        Intent intent = new Intent(app(), ExtractJifenbaoActivity.class);
        intent.putExtra("useJifenbao", amount);
        intent.putExtra("alipayAccount", "demo@alipay.example");
        return Robolectric.buildActivity(ExtractJifenbaoActivity.class, intent).setup().get();
    }

    @Test
    public void extractChecksThenExtractsAndLogs() throws Exception {
        // After the first account's loading dialog closes, a withdrawal of 5 is refused with the
        // insufficient-balance toast.
        loginAs("13900139000", "654321");
        ExtractJifenbaoActivity poor = openExtract("5");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(poor, R.id.buttonextract);
        assertTrue(toastShown("可用余额不足！"));

        loginAs("13800138000", "123456");
        // The second account shows 800 once loaded. The button is then tried with an empty
        // password (an alert), a wrong one (a failure toast) and the right one, after which the
        // screen is finishing.
        ExtractJifenbaoActivity a = openExtract("800");
        waitFor(() -> text(a, R.id.textViewmoney).equals("800"));
        click(a, R.id.buttonextract);
        assertEquals("请先填写兑换密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) a.findViewById(R.id.editTextpwd)).setText("000000");
        click(a, R.id.buttonextract);
        waitFor(() -> toastShown("提现失败！密码错误"));
        ((EditText) a.findViewById(R.id.editTextpwd)).setText("123456");
        click(a, R.id.buttonextract);
        waitFor(() -> toastShown("提取申请已提交"));
        assertTrue(a.isFinishing());

        // The detail link still works on the finishing activity, because Robolectric only marks it
        // finishing and does not destroy it.
        click(a, R.id.textViewDetail);
        MyJifenbaoOrderActivity log = next(a, MyJifenbaoOrderActivity.class);
        assertEquals("收支详情", text(log, R.id.txHeadTitle));
        // The first fragment is used as in and the second as out. Waiting for two and one rows
        // ensures both lists have loaded, with the out list holding the withdrawal just made.
        Fragment in = log.getSupportFragmentManager().getFragments().get(0);
        Fragment out = log.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> listOf(in).getCount() == 2 && listOf(out).getCount() == 1);
        // After switching to the draw tab, the first out row shows the 800 withdrawal as -800.
        click(log, R.id.rbDraw);
        assertEquals("-800", amountOf(listOf(out).getView(0, null, null)));
    }

    private static String amountOf(View row) {
        return ((TextView) row.findViewById(R.id.or_amount)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent is replaced by a plain explicit intent for the class, so screens that need
        // no extras open bare.
        return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
    }

    @Test
    public void neverStartedScreensOpenOnTheirLayouts() {
        // Each screen is built straight through create, start and resume. Finding a view proves
        // the layout inflated without throwing.
        assertNotNull(open(AddAdressActivity.class, null).findViewById(android.R.id.content));
        assertNotNull(open(GoodsReceiptAdressActivity.class, null).findViewById(android.R.id.content));
        assertNotNull(open(RegisteredGoodsActivity.class, null).findViewById(android.R.id.content));
        assertNotNull(open(PersenCenterActivity.class, null).findViewById(R.id.txMyPoints));

        TaskIntegralActivity task = open(TaskIntegralActivity.class, null);
        assertEquals("做任务获取V币", text(task, R.id.txHeadTitle));
        // showdialog builds a dialog, and a click on its quxiao view must dismiss it.
        task.showdialog(task, "邀请好友", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.quxiao).performClick();
        assertFalse(dialog.isShowing());

        Intent ad = new Intent(app(), AdvertiseDialogActivity.class);
        ad.putExtra("advertiseUrl", "http://m.shop.example/img/advert.png");
        AdvertiseDialogActivity advert = open(AdvertiseDialogActivity.class, ad);
        waitFor(() -> advert.findViewById(R.id.linearlayoutButtons).getVisibility() == View.VISIBLE);
        click(advert, R.id.button1);
        assertTrue(advert.isFinishing());

        // Each fragment gets a fresh BrandActivity, and commitNow attaches it at once, so getView
        // is non-null on the next line. Waiting for the refresh to end lets the first load finish
        // before the next page or the test's end.
        for (Fragment page : new Fragment[] {new TodayNewProductFrament(), new YesterdayProductFrament(),
                new FinallySnappedupProductFrament()}) {
            BrandActivity brand = open(BrandActivity.class, null);
            brand.getSupportFragmentManager().beginTransaction().add(R.id.lytMainContent, page).commitNow();
            PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.refreshListView);
            waitFor(() -> !list.isRefreshing());
        }
    }
}
