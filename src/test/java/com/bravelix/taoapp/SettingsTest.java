/*
 * Robolectric tests for the screens reached from the main screen's person tab. Each test starts
 * the app through AppTestBase helpers, taps views by id and follows the activity each tap starts,
 * checking toasts, view state and the push-manager call log. The last test watches the app's
 * background executor to show that a version check finishing after its screen is destroyed shows
 * no toast.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.personcenter.BackMessageActivity;
import com.bravelix.taoapp.activity.personcenter.CommentWebViewActivity;
import com.bravelix.taoapp.activity.personcenter.PersonalSettingsActivity;
import com.bravelix.taoapp.activity.personcenter.ShareSetUpActivity;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

    /**
     * Taps the person tab, then the settings entry, and returns the settings screen started; each
     * call opens a separate instance.
     */
    private static PersonalSettingsActivity settings(MainActivity main) {
        click(main, R.id.vTabPerson);
        click(main, R.id.vSetting);
        return next(main, PersonalSettingsActivity.class);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        click(main, R.id.relativetucao);
        BackMessageActivity feedback = next(main, BackMessageActivity.class);
        ((EditText) feedback.findViewById(R.id.editTextcontent)).setText("希望多上架一些家居用品");
        ((EditText) feedback.findViewById(R.id.editTextphone)).setText("13800138000");
        click(feedback, R.id.textViewsubmit);
        waitFor(() -> toastShown("感谢您的反馈"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsToggleNotifyClearCacheAndCheckUpdate() throws Exception {
        MainActivity main = startApp();
        // Writes a 2 MiB file (2 * 1024 * 1024 = 2,097,152 bytes) into the cache directory so the
        // reported size is not zero before clearing.
        try (RandomAccessFile f = new RandomAccessFile(new File(main.getCacheDir(), "big.tmp"), "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        PersonalSettingsActivity settings = settings(main);

        click(settings, R.id.tbMessageNotify);
        // PushManager.calls records calls in order, so the last entry is what the toggle tap
        // invoked.
        assertEquals("turnOffPush", PushManager.calls.get(PushManager.calls.size() - 1));
        // A second settings screen is opened to show the off state is stored and reloaded, not
        // just held by the first toggle.
        assertFalse(((ToggleButton) settings(main).findViewById(R.id.tbMessageNotify)).isChecked());

        assertFalse(text(settings, R.id.txCacheSize).equals("0.00M"));
        click(settings, R.id.clearlayout);
        // The cache is cleared only after the opened dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogMsgConfirm).performClick();
        assertEquals("0.00M", text(settings, R.id.txCacheSize));

        click(settings, R.id.cheaklayout);
        waitFor(() -> toastShown("亲，现在您已经是最新版本了  ^_^"));

        click(settings, R.id.textViewhelp);
        next(settings, WebViewActivity.class);
        click(settings, R.id.textViewabout);
        next(settings, CommentWebViewActivity.class);
        click(settings, R.id.textViewshare);
        next(settings, ShareSetUpActivity.class);
        click(settings, R.id.textViewbackmessage);
        // No account is signed in here, so this entry is expected to lead to the login screen.
        next(settings, LoginActivity.class);
    }

    @Test
    public void versionCheckOfClosedSettingsShowsNothing() {
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        click(main, R.id.vSetting);
        ActivityController<PersonalSettingsActivity> settings = Robolectric.buildActivity(
                PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Reads the private static EXECUTOR of the app's AsyncTask so the test can see when
        // background work has run.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(com.bravelix.base.utils.AsyncTask.class, "EXECUTOR");
        waitFor(() -> pool.getActiveCount() == 0);
        // The baseline is taken once startup tasks are idle, so a rise above it counts the check
        // triggered next.
        long done = pool.getCompletedTaskCount();
        settings.get().findViewById(R.id.cheaklayout).performClick();
        // The screen is destroyed right after the tap, before the check's result can arrive.
        settings.pause().stop().destroy();
        waitFor(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
        // Runs whatever the finished task posted to the main thread, so any toast from a
        // still-handled result would exist by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toastShown("亲，现在您已经是最新版本了  ^_^"));
    }
}
