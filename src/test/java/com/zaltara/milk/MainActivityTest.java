/*
 * Robolectric tests for the main screen's footer tabs and how it switches pages. The first test
 * starts with no user logged in and clicks footer tags in turn, checking either which fragment is
 * showing or that a login screen is launched instead. The second logs a user in, recreates the
 * activity, counts the visible fragments, and then changes the page first through a broadcast and
 * then through a new intent. Both tests decide which page is showing through shown.
 */
package com.zaltara.milk;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.hy.frame.view.NavGroup;
import com.zaltara.milk.Fragments.ClassfyFragment;
import com.zaltara.milk.Fragments.DateFragment;
import com.zaltara.milk.Fragments.MainFragment;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void opensOnHomeAndAsksLoggedOutUsersToLogInForTheirOwnTabs() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        assertTrue(shown(activity) instanceof MainFragment);
        NavGroup footer = activity.findViewById(R.id.main_groupFooter);

        footer.findViewWithTag("1").performClick();
        // The idle wait lets the fragment change from the click take effect before the check.
        Wait.idle(100);
        assertTrue(shown(activity) instanceof ClassfyFragment);

        for (String tag : new String[]{"2", "3", "4"}) {
            footer.findViewWithTag(tag).performClick();
            // With no user logged in, tags 2 to 4 only start LoginActivity, and the category page
            // stays on screen.
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shown(activity) instanceof ClassfyFragment);
        }
    }

    @Test
    public void keepsOnePageWhenRecreatedAndSwitchesTabOnTheBroadcastAndANewIntent() throws Exception {
        loggedIn(newUser());
        // recreate destroys and rebuilds the activity, so the count below checks that restored
        // fragments do not add a second visible page.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        Wait.idle(300);
        int pages = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            pages += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, pages);

        c.get().sendBroadcast(new Intent("MainFragment"));
        Wait.idle(100);
        assertTrue(shown(c.get()) instanceof DateFragment);
        c.newIntent(new Intent().putExtra("C_FLAG", MainActivity.CHANGE_PAGER).putExtra("C_FLAG2", 1));
        Wait.idle(100);
        assertTrue(shown(c.get()) instanceof ClassfyFragment);
    }

    /**
     * Returns the first fragment that is added and not hidden, or null if there is none, so an
     * instanceof check on the result fails instead of throwing.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
