/*
 * Covers the order lists reached from the person tab: points-exchange orders, lottery records,
 * free-trial orders and Taobao order claims. Some tests first seed data by calling NetRequester
 * directly with the logged-in user's key, then open the list from MainActivity. Each list is found
 * through refreshList and awaited by row count. Rows are picked by the text of one of their child
 * views after a forced layout. Input dialogs are answered through the EditText of the latest
 * AlertDialog.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.LuckDrawLogDetailActivity;
import com.bravelix.taoapp.activity.personcenter.MyIntegralOrderActivity;
import com.bravelix.taoapp.activity.personcenter.MyJingbaoOrderActivity;
import com.bravelix.taoapp.activity.personcenter.MyLuckOrderActivity;
import com.bravelix.taoapp.activity.personcenter.MyTaobaoOrderActivity;
import com.bravelix.taoapp.net.NetRequester;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrdersTest extends AppTestBase {

    private static NetRequester net() {
        return new NetRequester(RuntimeEnvironment.getApplication());
    }

    private static String key() {
        // Reads the key of the user who is currently logged in, so it only makes sense after
        // personTab has logged in.
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginUserKey();
    }

    /** Lays the list out and returns the row whose view with the given id reads text, or null. */
    private static View row(ListView lv, int id, String text) {
        // A ListView creates child rows only during layout, so the list is measured and laid out
        // at a fixed 480 by 4000. The tall height lets every row of these short lists exist as a
        // child before the search.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static void answer(String input) {
        // The cast and getView assume the latest dialog is an AlertDialog whose custom view is the
        // EditText itself.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText et = (EditText) shadowOf(dialog).getView();
        et.setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, so the caller can
        // assert a toast right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointsOrderGoesToAlipayAndStaysUnpaid() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        // Adds an exchange order for item 301 before the list opens; the list is then expected to
        // hold 3 rows.
        net().exchangeBaby(key(), 301);
        click(main, R.id.myintegralorder);
        MyIntegralOrderActivity orders = next(main, MyIntegralOrderActivity.class);
        ListView lv = refreshList(orders.getWindow().getDecorView());
        waitFor(() -> rows(lv) == 3);
        // Tapping the unpaid order leads into payment, which ends with the cancelled-payment
        // toast.
        row(lv, R.id.textViewstate, "订单生成待付款").performClick();
        waitFor(() -> toastShown("亲，您取消了支付"));
    }

    @Test
    public void lotteryRecordOpensItsDetail() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        net().luckBaby(key(), 401);
        click(main, R.id.myluckgoods);
        MyLuckOrderActivity records = next(main, MyLuckOrderActivity.class);
        ListView lv = refreshList(records.getWindow().getDecorView());
        waitFor(() -> rows(lv) == 1);
        row(lv, R.id.txtitle, "iPad 一元抽").performClick();
        LuckDrawLogDetailActivity detail = next(records, LuckDrawLogDetailActivity.class);
        assertEquals("等待开奖", text(detail, R.id.txTipdesc));
        // The record's detail page shows the waiting-for-draw status and the entry code 10000003.
        assertEquals("10000003", text(detail, R.id.txJiangCode));
    }

    @Test
    public void freeTrialOrderUploadsReviewPhoto() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        click(main, R.id.myjingbaoorder);
        MyJingbaoOrderActivity orders = next(main, MyJingbaoOrderActivity.class);
        ListView lv = refreshList(orders.getWindow().getDecorView());
        waitFor(() -> rows(lv) == 2);
        // The row still offering the screenshot upload is found by its action label, and that
        // label's own view is clicked.
        row(lv, R.id.textViewwuliu, "上传好评截图").findViewById(R.id.textViewwuliu).performClick();
        // Choosing the picture menu item starts a picker for a result. The test returns a 20 by 20
        // JPEG written to the cache directory as that result's data URI.
        orders.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pic_select));
        Intent pick = shadowOf(orders).getNextStartedActivityForResult().intent;
        File jpg = new File(orders.getCacheDir(), "review.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(orders).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        waitFor(() -> toastShown("上传成功 ^_^ "));
        // After the upload the row count stays at 2, and one row moves to the
        // waiting-for-seller-confirmation state.
        waitFor(() -> rows(lv) == 2 && row(lv, R.id.textViewstate, "待商家确认好评") != null);
    }

    @Test
    public void freeTrialOrderNumberMustNotBeBlank() throws Exception {
        MainActivity main = personTab("13900139000", "654321");
        // Binding a Wangwang account and saving a shop log for item 131 gives the second account
        // one free-trial order that is waiting for an order number.
        net().setUserAliwwAccount("buyer_two", key());
        net().SaveShopLog("buyer_two", "131", key());
        click(main, R.id.myjingbaoorder);
        MyJingbaoOrderActivity orders = next(main, MyJingbaoOrderActivity.class);
        ListView lv = refreshList(orders.getWindow().getDecorView());
        waitFor(() -> rows(lv) == 1);
        row(lv, R.id.textViewstate, "等待下单").findViewById(R.id.textViewwuliu).performClick();
        // A blank number is rejected synchronously with a toast; the valid number is then
        // submitted, and the row moves to waiting for receipt.
        answer("");
        assertTrue(toastShown("淘宝订单号不能为空"));
        row(lv, R.id.textViewstate, "等待下单").findViewById(R.id.textViewwuliu).performClick();
        answer("2099887766");
        waitFor(() -> toastShown("提交成功"));
        waitFor(() -> rows(lv) == 1 && row(lv, R.id.textViewstate, "待确认收货") != null);
    }

    @Test
    public void taobaoOrderClaimNeedsNumberAndIsListed() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        click(main, R.id.mytaobaoorder);
        MyTaobaoOrderActivity orders = next(main, MyTaobaoOrderActivity.class);
        // The page loads the total spend asynchronously, so its text is awaited before the claim
        // button is used.
        waitFor(() -> text(orders, R.id.textTishi).contains("消费总金额：104.00元"));

        click(orders, R.id.buttonsumbit);
        answer("");
        assertTrue(toastShown("淘宝订单号不能为空"));
        click(orders, R.id.buttonsumbit);
        answer("5550001112223");
        waitFor(() -> toastShown("提交成功，等待审核"));

        click(orders, R.id.rbNoavail);
        // Choosing rbNoavail adds a third fragment; its view holds the list where the newly
        // claimed order is expected to appear by its number.
        waitFor(() -> orders.getSupportFragmentManager().getFragments().size() == 3);
        View third = orders.getSupportFragmentManager().getFragments().get(2).getView();
        ListView lv = refreshList(third);
        waitFor(() -> rows(lv) == 1);
        assertNotNull(row(lv, R.id.or_address, "订单编号：5550001112223"));
    }
}
