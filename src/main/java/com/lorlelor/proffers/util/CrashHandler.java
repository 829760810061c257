/*
 * On an uncaught exception on any thread it is set for, it logs the throwable and starts the
 * stored screen from the stored activity.
 */
package com.lorlelor.proffers.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Default uncaught-exception handler: logs the exception and restarts the app at the given screen.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;
    private Class<?> screen;

    public CrashHandler(Activity activity, Class<?> screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception, restarting", throwable);
        Intent intent = new Intent(activity, screen);
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the app comes
        // back with only that screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
