/*
 * Launches the app the way the launcher would. It resolves the package's launch intent, builds
 * that activity, waits for it to start the main screen, and then waits for the goods list to
 * finish refreshing. For each screen, show prints every visible non-empty text in tree order and
 * draws the decor view into a PNG under target/. Native graphics mode makes the drawing a real
 * render. The fixed 360x640dp configuration keeps the image size the same from run to run.
 */
package com.bravelix.taoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user would: launcher activity, splash, main screen; prints and draws each. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // The start activity comes from the package manager's launch intent, not a fixed class, so
        // the test follows whichever activity is declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash, "splash");
        // Waits until the splash has started another activity. next then takes that intent and
        // builds the main screen from it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> !((PullToRefreshListView) main.findViewById(R.id.refreshIndexGoods)).isRefreshing());
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // The bitmap is sized to the decor view's laid-out width and height. Bitmap.createBitmap
        // rejects a width or height of zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   wrote target/" + name + ".png");
    }

    private static void collect(View v, StringBuilder text) {
        // isShown also checks the ancestors, so a hidden parent hides its whole subtree from the
        // text dump.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
