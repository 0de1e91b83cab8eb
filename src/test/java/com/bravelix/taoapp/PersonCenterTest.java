/*
 * Checks the person tab and the account pages: profile figures, the unread badge on the messages
 * entry, the pages opened from the tab, the login gate, Alipay and Wangwang binding, and
 * favourites. Badges are found as BadgeView siblings of the target inside its parent. returnTo
 * replays stop, restart and start on an activity, so it reloads as if the user had come back to
 * it. The account used picks the branch: 13800138000 has Alipay bound, 13900139000 does not, and
 * tb_buyer has no bound phone.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.AlipaySettingActivity;
import com.bravelix.taoapp.activity.personcenter.AliwwSettingActivity;
import com.bravelix.taoapp.activity.personcenter.CommentWebViewActivity;
import com.bravelix.taoapp.activity.personcenter.InviteFriendsActivity;
import com.bravelix.taoapp.activity.personcenter.MyAccountActivity;
import com.bravelix.taoapp.activity.personcenter.MyStoreGoodsActivity;
import com.bravelix.taoapp.activity.personcenter.MytaobaoWebViewActivity;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.net.NetRequester;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PersonCenterTest extends AppTestBase {

    /**
     * Only the target's direct siblings are searched, and the first BadgeView among them is
     * returned.
     */
    private static BadgeView badgeView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        return null;
    }

    private static String badgeOf(View target) {
        BadgeView badge = badgeView(target);
        // With no badge this returns null, so checks such as "2".equals(badgeOf(...)) stay false
        // and the wait keeps polling.
        return badge == null ? null : badge.getText().toString();
    }

    private static void returnTo(Activity covered) {
        // Calls only onStop, onRestart and onStart in that order; work the activity does only in
        // onResume is not replayed.
        Instrumentation back = new Instrumentation();
        back.callActivityOnStop(covered);
        back.callActivityOnRestart(covered);
        back.callActivityOnStart(covered);
    }

    /**
     * Depth-first search that returns the first EditText found, so the text can be set even when
     * the dialog nests its field inside layouts.
     */
    private static EditText editTextIn(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void profileShowsPointsAndUnreadBadge() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = openPerson();
        assertEquals("V币：300", text(main, R.id.txMyPoints));
        assertEquals("免单试用机会：2", text(main, R.id.txMyMian));
        assertEquals("13800138000", text(main, R.id.realusername));
        // The unread count arrives after the profile is shown, so the badge text is awaited
        // instead of asserted.
        waitFor(() -> "2".equals(badgeOf(main.findViewById(R.id.mynotice))));
    }

    @Test
    public void taobaoPagesOpenWithTheirTitles() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = openPerson();
        click(main, R.id.percent_layout2);
        assertEquals("购物车", text(next(main, MytaobaoWebViewActivity.class), R.id.txHeadTitle));
        click(main, R.id.percent_layout4);
        assertEquals("我的淘宝", text(next(main, CommentWebViewActivity.class), R.id.txHeadTitle));
    }

    @Test
    public void messagesNeedLoginAndClearTheUnreadCount() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        click(main, R.id.mynotice);
        // Messages first send a logged-out user to LoginActivity; after logging in, returning to
        // main reloads the badge.
        next(main, LoginActivity.class);
        loginAs("13800138000", "123456");
        returnTo(main);
        waitFor(() -> "2".equals(badgeOf(main.findViewById(R.id.mynotice))));
        click(main, R.id.mynotice);
        assertEquals("我的消息", text(next(main, CommentWebViewActivity.class), R.id.txHeadTitle));
        returnTo(main);
        // After the message page is opened and left, the badge is hidden with GONE rather than
        // showing zero.
        waitFor(() -> badgeView(main.findViewById(R.id.mynotice)).getVisibility() == View.GONE);
    }

    @Test
    public void accountHubShowsUserAndInvites() throws Exception {
        loginAs("13800138000", "123456");
        MyAccountActivity account = openAccount();
        assertEquals("13800138000", text(account, R.id.textViewusername));
        // The phone number is masked, keeping the first three and last four digits: 13800138000
        // becomes 138****8000.
        assertEquals("138****8000", text(account, R.id.textViewphone));
        assertEquals("已绑定", text(account, R.id.textViewalipaytip));
        click(account, R.id.textViewinvitation);
        InviteFriendsActivity invite = next(account, InviteFriendsActivity.class);
        click(invite, R.id.buttoninvitation);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("微信", ((android.widget.TextView) share.findViewById(R.id.textViewweixin)).getText().toString());
    }

    @Test
    public void alipayNeedsABoundPhone() throws Exception {
        loginAs("tb_buyer", "taobao_login");
        MyAccountActivity account = openAccount();
        click(account, R.id.textViewalipay);
        assertTrue(toastShown("请先绑定手机号码！"));
    }

    @Test
    public void bindAlipayChecksFieldsAndPassword() throws Exception {
        loginAs("13900139000", "654321");
        MyAccountActivity account = openAccount();
        assertEquals("未绑定", text(account, R.id.textViewalipaytip));
        click(account, R.id.textViewalipay);
        AlipaySettingActivity alipay = next(account, AlipaySettingActivity.class);
        // For an account without Alipay bound, the SMS code row is hidden.
        assertEquals(View.GONE, alipay.findViewById(R.id.layoutVcode).getVisibility());
        // Fields are checked in order: account, then payee name, each with a local toast. The
        // password check arrives after a request, which is why those toasts are awaited.
        click(alipay, R.id.buttonsetting);
        assertTrue(toastShown("支付宝账号不能为空"));
        type(alipay, R.id.editTextaccount, "li@alipay.example");
        click(alipay, R.id.buttonsetting);
        assertTrue(toastShown("收款人姓名不能为空"));
        type(alipay, R.id.editTextusername, "李四");
        type(alipay, R.id.editTextpwd, "wrong1");
        click(alipay, R.id.buttonsetting);
        waitFor(() -> toastShown("设置失败！密码错误"));
        type(alipay, R.id.editTextpwd, "654321");
        click(alipay, R.id.buttonsetting);
        waitFor(() -> toastShown("设置成功！"));
        MyAccountActivity back = next(alipay, MyAccountActivity.class);
        assertEquals("已绑定", text(back, R.id.textViewalipaytip));
    }

    @Test
    public void changingAlipayNeedsTheSmsCode() throws Exception {
        loginAs("13800138000", "123456");
        MyAccountActivity account = openAccount();
        click(account, R.id.textViewalipay);
        AlipaySettingActivity alipay = next(account, AlipaySettingActivity.class);
        // With Alipay already bound, the form is prefilled, and saving is blocked until an SMS
        // code is entered.
        assertEquals("demo@alipay.example", text(alipay, R.id.editTextaccount));
        assertEquals("13800138000", text(alipay, R.id.editTextmobile));
        click(alipay, R.id.buttonsetting);
        assertTrue(toastShown("验证码不能为空"));
        click(alipay, R.id.buttongetcode);
        waitFor(() -> toastShown("验证码已发送，请注意查收"));
    }

    @Test
    public void bindWangwangFillsTheNextSlot() throws Exception {
        loginAs("13800138000", "123456");
        MyAccountActivity account = openAccount();
        click(account, R.id.textViewaliww);
        AliwwSettingActivity ww = next(account, AliwwSettingActivity.class);
        // Slot 1 already holds demo_buyer, and its bind button is hidden.
        waitFor(() -> text(ww, R.id.textView1).equals("demo_buyer"));
        assertEquals(View.GONE, ww.findViewById(R.id.vExchange1).getVisibility());
        click(ww, R.id.vExchange2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty field triggers the empty-account toast; the second try fills
        // the nested EditText, and slot 2 then shows the new account with its button hidden.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toastShown("买家旺旺号不能为空"));
        click(ww, R.id.vExchange2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText("buyer_two");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(ww, R.id.textView2).equals("buyer_two"));
        assertTrue(toastShown("绑定成功！"));
        assertEquals(View.GONE, ww.findViewById(R.id.vExchange2).getVisibility());
    }

    @Test
    public void favouritesListAndDelete() throws Exception {
        loginAs("13800138000", "123456");
        String key = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginUserKey();
        // Seeds two favourites, items 101 and 102, for the logged-in user before the list opens.
        new NetRequester(RuntimeEnvironment.getApplication()).storeGoods(key, "101");
        new NetRequester(RuntimeEnvironment.getApplication()).storeGoods(key, "102");
        MainActivity main = openPerson();
        click(main, R.id.mystoregoods);
        MyStoreGoodsActivity favs = next(main, MyStoreGoodsActivity.class);
        GridView grid = ((PullToRefreshGridView) favs.findViewById(R.id.refreshListView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The favourite icon on a freshly built row deletes that item. Reopening the page still
        // shows one item, so the deletion did not only change the local adapter.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivFavor).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertTrue(toastShown("删除成功"));
        click(main, R.id.mystoregoods);
        MyStoreGoodsActivity again = next(main, MyStoreGoodsActivity.class);
        GridView grid2 = ((PullToRefreshGridView) again.findViewById(R.id.refreshListView)).getRefreshableView();
        waitFor(() -> grid2.getAdapter().getCount() == 1);
    }
}
