/*
 * Robolectric tests of app start-up: the splash screen, the main screen it opens, and the stored
 * login and splash-ad state that a start uses. Tests use AppTestBase helpers and its server, and
 * read or set the SharedDao and AccountManager stores directly across starts.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.FileUtils;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.dao.SharedDao;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    @Test
    public void splashOpensMainScreen() {
        MainActivity main = startApp();
        assertTrue(main.findViewById(R.id.vTabMain).isSelected());
        assertEquals("搜索商品", text(main, R.id.vSearch));
    }

    @Test
    public void recreatedMainScreenShowsOneTab() {
        // After recreation, old fragments must not stay visible beside new ones; exactly one
        // visible fragment means one tab shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp().getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void versionCheckErrorClosesSplash() {
        // With the server down, the splash's version check fails.
        server.stop();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(logo::isFinishing);
        assertTrue(toastShown("网络错误"));
        // The failure finishes the splash without opening any other screen.
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void savedAccountSignsInAgainOnStart() throws Exception {
        loginAs("13800138000", "123456");
        // Only the current login is cleared, so start-up must sign in again from what loginAs
        // saved before the key reappears.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).clearLogin();
        startApp();
        waitFor(() -> !AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginUserKey().isEmpty());
    }

    @Test
    public void splashAdOfLastStartOpensItsPage() {
        startApp();
        SharedDao dao = new SharedDao(RuntimeEnvironment.getApplication());
        // Waits until the ad picture stored by the first start can be read back, so later splashes
        // have it to show.
        waitFor(() -> FileUtils.getLogoBitmap(RuntimeEnvironment.getApplication(), dao.getLogoAdPic()) != null);
        LogoActivity logo = secondSplash();
        logo.findViewById(R.id.lytLogoAd).performClick();
        assertNotNull(next(logo, JingbaoGoodsActivity.class));

        // Changing the stored page id makes the same ad click open the main screen on the point
        // tab instead.
        dao.setLogoAdPageid("3");
        logo = secondSplash();
        logo.findViewById(R.id.lytLogoAd).performClick();
        assertTrue(next(logo, MainActivity.class).findViewById(R.id.vTabPoint).isSelected());

        logo = secondSplash();
        click(logo, R.id.vSkipAd);
        assertTrue(next(logo, MainActivity.class).findViewById(R.id.vTabMain).isSelected());

        // This splash is left while its ad shows, then the clock moves 3 seconds on; a destroyed
        // splash must start nothing.
        ActivityController<LogoActivity> left = Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor(() -> left.get().findViewById(R.id.lytLogoAd).getVisibility() == View.VISIBLE);
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /**
     * Builds a new splash and waits for its ad view to become visible, which relies on a picture
     * stored by an earlier start.
     */
    private static LogoActivity secondSplash() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(() -> logo.findViewById(R.id.lytLogoAd).getVisibility() == View.VISIBLE);
        return logo;
    }
}
