/*
 * main runs the nested Launch test through JUnit, prints each failure's trace and exits with 0 or
 * 1. Launch starts BackendServer and builds the launcher activity. It then advances the main
 * looper three seconds so delayed work can run, and builds the activity the first one started, if
 * there is one. For each screen shown, a depth-first walk prints its visible text views.
 */
package com.lorlelor.proffers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start command: runs the backend stand-in and the app under Robolectric, its host here. It
 * launches the manifest's launcher activity, lets the splash finish and prints the screen shown.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code reflects the test outcome, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            BackendServer.start();
            Context context = RuntimeEnvironment.getApplication();
            // Resolves the activity that the manifest declares as the launcher.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = show(intent);
            // Advances Robolectric's main looper clock by three seconds and runs anything posted
            // within that time, such as a splash delay.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Only the first started activity is shown. Null means the first screen started
            // nothing within the three seconds.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                show(next);
            }
        }

        @SuppressWarnings("unchecked")
        private Activity show(Intent intent) throws Exception {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume and makes it visible, so
            // the layout is inflated before printing.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            return activity;
        }

        private void print(View view) {
            // An invisible or gone view skips its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // Empty text falls back to the hint in brackets, and a view with neither prints
                // [null].
                String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
