/*
 * Tests the upgrade dialog on the splash screen. System properties set before the splash is built
 * control the version check: type "1" asks for an optional upgrade and type "2" for a forced one.
 * After each test the properties are cleared, so other tests start without an upgrade offer. For
 * the optional offer, confirming starts UpgradeService. The service is built from the recorded
 * intent, downloads the package and posts a completion notification, while cancelling goes on to
 * the main screen. For the forced offer, confirming keeps the dialog open and cancelling closes
 * the splash.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.service.UpgradeService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTestBase {
    @After
    public void noUpgrade() {
        System.clearProperty("stub.versionCode");
        System.clearProperty("stub.versionType");
    }

    @Test
    public void optionalUpgradeDownloadsPackage() {
        LogoActivity logo = splashOffering("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("以后再说", button(dialog, R.id.btnDialogMsgCancel));
        assertEquals("现在升级", button(dialog, R.id.btnDialogMsgConfirm));
        dialog.findViewById(R.id.btnDialogMsgConfirm).performClick();
        // The started service does not run on its own. It is built from the recorded intent and
        // given one start command.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Service service = Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1).get();
        assertTrue(toastShown("正在准备下载"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs asynchronously, so the test waits for the completion notification. The
        // saved package must then be 64 KiB.
        waitFor(() -> shadowOf(nm).getNotification(19) != null);
        assertEquals(service.getString(R.string.app_name) + "下载完成", shadowOf(shadowOf(nm).getNotification(19)).getContentTitle());
        assertEquals(64 * 1024, new File(service.getFilesDir(), "vipGYH.apk").length());

        logo = splashOffering("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMsgCancel).performClick();
        assertTrue(next(logo, MainActivity.class).findViewById(R.id.vTabMain).isSelected());
    }

    @Test
    public void forcedUpgradeOffersOnlyExitOrUpgrade() {
        LogoActivity logo = splashOffering("2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出程序", button(dialog, R.id.btnDialogMsgCancel));
        dialog.findViewById(R.id.btnDialogMsgConfirm).performClick();
        // In forced mode, confirming must leave the dialog showing. Only the exit button closes
        // the splash, and it starts nothing afterwards.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDialogMsgCancel).performClick();
        assertTrue(logo.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    private static LogoActivity splashOffering(String type) {
        System.setProperty("stub.versionCode", "2");
        System.setProperty("stub.versionType", type);
        // Resetting clears the dialogs from earlier splashes, so the wait below can only find this
        // splash's upgrade dialog.
        ShadowDialog.reset();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The latest dialog must also contain the cancel button, which tells the upgrade dialog
        // apart from any other dialog shown first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMsgCancel) != null);
        return logo;
    }

    private static String button(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
