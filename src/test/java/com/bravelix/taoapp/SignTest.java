/*
 * Tests daily sign-in: earning V coins, winning an extra chance by sharing, the once-a-day lock,
 * the reminder toggle, the follow task's invite code and the points history. openSign treats the
 * screen as loaded once the balance label ends in "V币" and the button no longer shows its initial
 * prompt. The tests then read balances such as 120, 130 and 140 directly. A sign-in adds 10 each
 * time.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravelix.taoapp.activity.AttentionActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.myintegralrecord.MyIntegralRecordActivity;
import com.bravelix.taoapp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignTest extends AppTestBase {

    private static SignActivity openSign(MainActivity main) {
        click(main, R.id.vSign);
        SignActivity sign = next(main, SignActivity.class);
        // Both conditions must hold. Without them, the balance or button text read right after
        // opening could still be the layout default.
        waitFor(() -> text(sign, R.id.textViewstate).endsWith("V币") && !text(sign, R.id.textViewsignin).equals("签到赚V币"));
        return sign;
    }

    /**
     * Returns the first ListView found depth-first under root, or null if there is none. The
     * points pager holds its list inside pages that have no id to look up.
     */
    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = list(((ViewGroup) root).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void signInThenShareToMomentsForExtraChance() throws Exception {
        loginAs("13900139000", "654321");
        SignActivity sign = openSign(startApp());
        assertEquals("120V币", text(sign, R.id.textViewstate));
        click(sign, R.id.textViewsignin);
        waitFor(() -> text(sign, R.id.textViewstate).equals("130V币"));
        assertTrue(toastShown("签到成功，获得10V币"));
        // Signing in takes the balance from 120 to 130. The test then confirms the follow-up
        // dialog, and building WXEntryActivity delivers the share result. The app grants another
        // chance, the button reads "立即签到" again, and a second sign-in reaches 140.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMsgConfirm).performClick();
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        waitFor(() -> toastShown("分享成功，获得一次额外签到机会") && text(sign, R.id.textViewsignin).equals("立即签到"));
        click(sign, R.id.textViewsignin);
        waitFor(() -> text(sign, R.id.textViewstate).equals("140V币"));
    }

    @Test
    public void alreadySignedTodayLocksTheButton() throws Exception {
        loginAs("13900139000", "654321");
        MainActivity main = startApp();
        SignActivity sign = openSign(main);
        click(sign, R.id.textViewsignin);
        waitFor(() -> text(sign, R.id.textViewstate).equals("130V币"));
        // After today's sign-in, a newly opened screen must show the come-back-tomorrow text, and
        // the button must be disabled.
        SignActivity again = openSign(main);
        assertEquals("明日再来  ^_^", text(again, R.id.textViewsignin));
        assertFalse(again.findViewById(R.id.textViewsignin).isEnabled());
    }

    @Test
    public void signReminderToggleIsKept() throws Exception {
        loginAs("13900139000", "654321");
        MainActivity main = startApp();
        // Tapping on the first instance switches the reminder off. The reopened instance must show
        // it unchecked, which proves the state was stored. Tapping again switches it back on with
        // the reminder toast.
        click(openSign(main), R.id.toggleButtonopen);
        SignActivity again = openSign(main);
        assertFalse(((ToggleButton) again.findViewById(R.id.toggleButtonopen)).isChecked());
        click(again, R.id.toggleButtonopen);
        assertTrue(toastShown("已开启，晚饭后提醒你哦 ^_^"));
    }

    @Test
    public void followTaskShowsAndCopiesInviteCode() throws Exception {
        loginAs("13900139000", "654321");
        SignActivity sign = openSign(startApp());
        click(sign, R.id.weixin1);
        AttentionActivity attention = next(sign, AttentionActivity.class);
        // The label shows the code on its first line and more text after a newline. Waiting for
        // the newline makes sure both parts are loaded before the split. The code must be 6
        // characters long, and exactly those characters must reach the clipboard.
        waitFor(() -> text(attention, R.id.yaoqingma).contains("\n"));
        String code = text(attention, R.id.yaoqingma).split("\n")[0];
        assertEquals(6, code.length());
        click(attention, R.id.yaoqingma);
        assertTrue(toastShown("邀请码复制成功"));
        ClipboardManager cm = (ClipboardManager) attention.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pointsHistoryShowsBalanceAndRecords() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        click(main, R.id.txMyPoints);
        MyIntegralRecordActivity record = next(main, MyIntegralRecordActivity.class);
        ListView lv = list(record.findViewById(R.id.viewPager));
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is used to count
        // and build only the data rows. Row 0 is created with getView so its fields can be read.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitFor(() -> text(record, R.id.textViewjifen).equals("300") && rows.getCount() > 0);
        View row = rows.getView(0, null, lv);
        assertEquals("购物赠送V币", ((TextView) row.findViewById(R.id.textViewlaiyuan)).getText().toString());
        assertEquals("+300", ((TextView) row.findViewById(R.id.textViewjifen)).getText().toString());
    }
}
