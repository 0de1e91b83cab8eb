/*
 * Gives each Robolectric test a fresh test server and helpers that drive the app the way a user
 * would. Before each test it starts the server, points the JVM's http proxy properties at it, and
 * clears the account singleton. After each test it waits for both thread pools to go idle before
 * stopping the server. startApp follows the splash into the main screen, and next turns the last
 * started intent into a running activity. click and waitFor pump the main looper so that posted
 * work and background replies have landed before a test checks a view.
 */
package com.bravelix.taoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.stubserver.StubServer;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.MyAccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test against a fresh stand-in server, reached as the app reaches it: through the JVM's
 * proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * HomeTest's failed-refresh case reassigns this field with a new server, so stopServer always
     * stops whichever server is current.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and the real port is read back through port()
        // for the proxy setting.
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the account manager is a process-wide singleton holding the last test's login
        Field account = AccountManager.class.getDeclaredField("accountManager");
        account.setAccessible(true);
        // Clearing the static field through reflection means the next getInstance call does not
        // find the previous test's instance.
        account.set(null, null);
    }

    @After
    public void stopServer() {
        // lets the test's background work answer before the next test's main looper starts
        ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        ThreadPoolExecutor own = ReflectionHelpers.getStaticField(com.bravelix.base.utils.AsyncTask.class, "EXECUTOR");
        // Both the platform AsyncTask pool and the app's own executor must have no active task.
        // waitFor keeps idling the main looper meanwhile, so their results can post back. Stopping
        // the server before this wait would turn in-flight requests into network errors.
        waitFor(() -> pool.getActiveCount() == 0 && own.getActiveCount() == 0);
        server.stop();
    }

    /** Starts the app from its launcher activity and returns the main screen the splash opens. */
    public static MainActivity startApp() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The splash may start its next screen from posted work, so the test polls with
        // peekNextStartedActivity. That call leaves the intent queued for the get call below.
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        // Building from the splash's own intent keeps any extras it passed. The idle afterwards
        // runs what the activity posted while starting up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in through the app's own account manager, as the login screen does. */
    public static void loginAs(String phone, String password) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).login(phone, password);
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so successive calls check
        // starts in order. A null intent or a different class fails, and the message includes the
        // intent.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background work answers. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fifteen seconds. The condition is tested before each idle, so one that
        // already holds costs only the final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs posted work, such as replies handed back to the main thread. The 20 ms
            // sleep gives background threads time to finish a request.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds makes sure anything posted alongside the change
        // has also run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean toastShown(String text) {
        // Only the latest toast counts, so an earlier matching toast followed by another one gives
        // false. When no toast has been shown, the result is also false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        // Idling after the click lets the handlers the click posted run. A missing id makes
        // findViewById return null, and the click then throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, no looper idle follows the text change; the next click does that.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in, starts the app and opens the person tab once its profile has loaded. */
    public static MainActivity personTab(String phone, String password) throws Exception {
        loginAs(phone, password);
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        // Waits until the points label leaves its zero value, so it suits only accounts with
        // nonzero points. With zero points it times out.
        waitFor(() -> !text(main, R.id.txMyPoints).equals("V币：0"));
        return main;
    }

    /** Starts the app and opens the person tab once it shows a points count. */
    public static MainActivity openPerson() {
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        // Any digit count passes here, zero included, so unlike personTab it needs no particular
        // account.
        waitFor(() -> text(main, R.id.txMyPoints).matches("V币：\\d+"));
        return main;
    }

    /** Opens the account screen from the person tab. */
    public static MyAccountActivity openAccount() {
        MainActivity main = openPerson();
        click(main, R.id.vMyCount2);
        return next(main, MyAccountActivity.class);
    }

    /** The list inside the pull-to-refresh list under root. */
    public static ListView refreshList(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    /** The list's item rows, headers and footers left out. */
    public static int rows(ListView list) {
        // For example, 12 adapter entries with one header and one footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
