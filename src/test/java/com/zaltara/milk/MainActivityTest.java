package com.zaltara.milk;

import android.support.v4.app.Fragment;

import com.hy.frame.view.NavGroup;
import com.zaltara.milk.Fragments.ClassfyFragment;
import com.zaltara.milk.Fragments.MainFragment;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Wait.idle(100);
        assertTrue(shown(activity) instanceof ClassfyFragment);

        for (String tag : new String[]{"2", "3", "4"}) {
            footer.findViewWithTag(tag).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shown(activity) instanceof ClassfyFragment);
        }
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
