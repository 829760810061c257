/*
 * Sets up the application. On creation it stores itself in a static field and registers default
 * remote-config values for a forced-update check. It then starts a remote fetch whose successful
 * result is activated, so later reads see the server's values instead of the defaults.
 * Configuration changes go to LocaleHelper after the framework's own handling.
 */
package com.lorlelor.proffers.app.application;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlelor.proffers.util.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    private static MyApplication instance = null;
    private final String databaseName = "framework_db";
    private Context context;

    public MyApplication() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyLocale(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setContext(this);
        // setDefaults runs before fetch, so the three keys have values even if the fetch never
        // succeeds.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("force_update_required", true);
        defaultConfigMap.put("force_update_current_version", "1.0.2");
        defaultConfigMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.lorlelor.proffers");
        remoteConfig.setDefaults(defaultConfigMap);
        // The argument is the cache expiration in seconds: a cached result younger than 60 seconds
        // is reused instead of being fetched again.
        remoteConfig.fetch(60L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Only a successful task triggers the log and the activateFetched() call. On failure this
                // callback does nothing more.
                if (task.isSuccessful()) {
                    Log.d("App Update: ", "remote config is fetched.");
                    remoteConfig.activateFetched();
                }
            }
        });

    }
}
