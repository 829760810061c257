/*
 * Checks where the app launches and what the splash screen does next. The package's launcher
 * intent must resolve to SplashActivity, which puts one view in its container and opens Login
 * after about three seconds. When a session has been saved beforehand, it opens Home instead. The
 * class does not extend AppTestCase, so it sets up the session itself.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenLoginAfterThreeSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks the manifest's entry point rather than assuming it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup container = splash.findViewById(R.id.fragment_container_layout);
        assertEquals(1, container.getChildCount());

        // Nothing has started at 2900 ms, but something has by 3100 ms, so the delay falls between
        // those two times. peek is used here so that nothing is consumed from the queue.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSessionOpensHomeNotLogin() {
        // The saved details make the session look logged in, so after the same delay Splash routes
        // to Home.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("1", "Test User", "9876543210", "test@example.com", "", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
