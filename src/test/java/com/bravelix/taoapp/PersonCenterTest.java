package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.bravelix.taoapp.activity.MainActivity;
import com.jauker.widget.BadgeView;

import org.junit.Test;

public class PersonCenterTest extends AppTestBase {

    private static String badgeOf(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return ((BadgeView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void profileShowsPointsAndUnreadBadge() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        waitFor(() -> text(main, R.id.txMyPoints).equals("V币：300"));
        assertEquals("免单试用机会：2", text(main, R.id.txMyMian));
        assertEquals("13800138000", text(main, R.id.realusername));
        waitFor(() -> "2".equals(badgeOf(main.findViewById(R.id.mynotice))));
    }
}
