/*
 * Covers promotion income and its withdrawal to Alipay, the rule that an Alipay account must be
 * set first, the splash ad that opens the promoter page, and the seller's list of enrolled goods.
 * Flows start from the person tab and follow each screen's next activity. Lists are awaited by row
 * count and labels by their loaded text.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelix.base.utils.FileUtils;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.BaoMingListActivity;
import com.bravelix.taoapp.activity.personcenter.ExtractMoneyActivity;
import com.bravelix.taoapp.activity.personcenter.MyAccountActivity;
import com.bravelix.taoapp.activity.personcenter.MyBetuierActivity;
import com.bravelix.taoapp.activity.personcenter.MyExtractLogActivity;
import com.bravelix.taoapp.activity.personcenter.MyPopularizeActivity;
import com.bravelix.taoapp.dao.SharedDao;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PromotionTest extends AppTestBase {

    @Test
    public void promotionIncomeIsWithdrawnToAlipay() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        click(main, R.id.mypopularize);
        MyPopularizeActivity income = next(main, MyPopularizeActivity.class);
        // Both the income records and the balance load asynchronously, so the wait covers both.
        waitFor(() -> rows(refreshList(income.getWindow().getDecorView())) == 2 && text(income, R.id.textViewmoney).equals("25.50元"));

        click(income, R.id.moneyextract);
        ExtractMoneyActivity extract = next(income, ExtractMoneyActivity.class);
        assertEquals("demo@alipay.example", text(extract, R.id.textViewAliapyAccount));
        click(extract, R.id.buttonextract);
        waitFor(() -> toastShown("提现成功，请24小时之内查收！"));
        MyPopularizeActivity after = next(extract, MyPopularizeActivity.class);
        // After withdrawing, the balance drops from 25.50 to 0.00. The withdrawal page then shows
        // its tip and attaches no click listener to the withdraw button.
        waitFor(() -> text(after, R.id.textViewmoney).equals("0.00元"));
        click(after, R.id.moneyextract);
        ExtractMoneyActivity again = next(after, ExtractMoneyActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.textViewtip).getVisibility());
        assertFalse(again.findViewById(R.id.buttonextract).hasOnClickListeners());

        click(main, R.id.myxtraction);
        MyExtractLogActivity log = next(main, MyExtractLogActivity.class);
        // The withdrawal log is expected to hold two entries once this withdrawal is recorded.
        waitFor(() -> rows(refreshList(log.getWindow().getDecorView())) == 2);
    }

    @Test
    public void withdrawNeedsAlipayAccount() throws Exception {
        MainActivity main = personTab("13900139000", "654321");
        click(main, R.id.mypopularize);
        MyPopularizeActivity income = next(main, MyPopularizeActivity.class);
        waitFor(() -> text(income, R.id.textViewmoney).equals("0.00元"));
        click(income, R.id.moneyextract);
        // Without an Alipay account the page shows a toast and opens MyAccountActivity instead of
        // the withdrawal page.
        assertTrue(toastShown("请先设置您的支付宝账号！"));
        next(income, MyAccountActivity.class);
    }

    @Test
    public void splashAdOpensPromoterPageWithLinkAndQrCode() throws Exception {
        loginAs("13800138000", "123456");
        SharedDao dao = new SharedDao(RuntimeEnvironment.getApplication());
        String pic = "http://m.shop.example/uploadimg/ad_tui.png";
        // The ad picture URL and page id are stored, and a 10 by 10 bitmap is saved under the same
        // URL before LogoActivity starts.
        dao.setLogoAdPic(pic);
        dao.setLogoAdPageid("5");
        FileUtils.saveLogoBitmap(RuntimeEnvironment.getApplication(), pic,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The ad's click listener is attached some time after setup, so the test waits for it
        // before clicking.
        waitFor(() -> logo.findViewById(R.id.lytLogoAd).hasOnClickListeners());
        click(logo, R.id.lytLogoAd);
        MyBetuierActivity tui = next(logo, MyBetuierActivity.class);
        String link = "http://m.promo-shop.example/tui-mobile.php?uid=1";
        waitFor(() -> text(tui, R.id.editTextMylink).equals(link));
        assertEquals("邀请好友，一起赚V币", text(tui, R.id.textViewtitle));
        // The promoter page shows the invite link, the title and a QR code drawable.
        assertNotNull(((ImageView) tui.findViewById(R.id.imageViewCode)).getDrawable());

        ((CheckBox) tui.findViewById(R.id.ckAgreed)).setChecked(false);
        click(tui, R.id.buttonshare);
        assertTrue(toastShown("请同意推广协议！"));
        ((CheckBox) tui.findViewById(R.id.ckAgreed)).setChecked(true);
        click(tui, R.id.buttonshare);
        waitFor(() -> tui.findViewById(R.id.linearLayoutui).getVisibility() == View.VISIBLE);
        assertFalse(tui.findViewById(R.id.buttonshare).isShown());

        click(tui, R.id.buttonshow);
        // The share request made from buttonshow carries the invite link as its url parameter.
        assertEquals(link, OnekeyShare.lastShown.params.get("url"));
    }

    @Test
    public void sellerSeesEnrolledGoods() throws Exception {
        MainActivity main = personTab("13800138000", "123456");
        // The enrolment entry becomes visible only after the profile loads, for an account that
        // has enrolled goods.
        waitFor(() -> main.findViewById(R.id.lytBaoming).getVisibility() == View.VISIBLE);
        click(main, R.id.lytBaoming);
        BaoMingListActivity list = next(main, BaoMingListActivity.class);
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.baominglistveiw)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The grid is laid out at a fixed size so its rows exist as children that can be read and
        // clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        assertEquals("初审通过", ((TextView) grid.getChildAt(0).findViewById(R.id.txStatus)).getText().toString());
        grid.getChildAt(0).performClick();
        assertTrue(toastShown("您好，如需了解更多的审核状态，请前往电脑端查看"));
    }
}
