/*
 * Checks that, with no store logged in, launching goes from HomeActivity to RegisterLoginActivity,
 * and that the login screen then shows Login and Register tabs with the user name field visible.
 */
package com.renlaro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void theLauncherOpensTheLoginAndRegisterTabsWhileNoStoreIsLoggedIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must be HomeActivity, since every later step builds from
        // this intent.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that HomeActivity called finish after handing on, so it is not left
        // behind the login screen.
        assertTrue(home.isFinishing());

        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class, next).setup().get();
        // The test does not rely on setup() having added the tabs; it polls until exactly two
        // exist before reading their labels.
        waitFor(() -> ((TabLayout) login.findViewById(R.id.tabLayout)).getTabCount() == 2);
        TabLayout tabs = login.findViewById(R.id.tabLayout);
        assertEquals("Login", tabs.getTabAt(0).getText().toString());
        assertEquals("Register", tabs.getTabAt(1).getText().toString());
        // isShown is true only when the view and every one of its ancestors are visible and
        // attached to a window.
        assertTrue(login.findViewById(R.id.etUserName).isShown());
    }
}
