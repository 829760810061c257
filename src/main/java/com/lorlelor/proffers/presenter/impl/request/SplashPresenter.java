package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.contract.permission.ViewContract;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.SplashActivity;

public class SplashPresenter extends BasePresenter {

    /**
     * Interval to hold the splash screen before navigating to next screen.
     */
    private final int splashDelay = 3000;
    SessionManager session;
    private ViewContract.SplashView splashView;
    private SplashActivity splashActivity;

    public SplashPresenter(ViewContract.SplashView viewCallback, Context context, SplashActivity splashActivity) {
        super(viewCallback, context);
        this.context = context;
        this.splashActivity = splashActivity;
        session = new SessionManager(context);
        this.splashView = viewCallback;
    }

    // Handles a message by its id
    public void onMessage(int messageId, Object data) {
        // Only message 13 is handled; any other id is ignored.
        switch (messageId) {
            case 13:
                Log.d(">>logs : ", ">> FINISH_SPLASH_SCREEN");
                // Leave the splash screen after the delay.
                scheduleNavigation(data);
                break;
        }
    }

    /**
     * Schedules navigation to the next screen after the splash delay.
     *
     * @param object passed on to navigateNext
     */
    public void scheduleNavigation(final Object object) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread. navigateNext then runs there after 3000 ms, that
        // is 3 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // navigate to the next screen after the delay
                navigateNext(object);
            }
        }, splashDelay);
    }

    /**
     * Navigates from the splash screen to the home screen when logged in, else to the login screen.
     *
     * @param object unused
     */
    public void navigateNext(Object object) {
        // Any exception, for example when SplashActivity.instance is null, is only logged, and the
        // splash screen then stays open.
        try {
            // A logged-in session raises event 102, otherwise 101. The splash activity is finished
            // only after the event is raised, so it is dropped from the back stack.
            if (session.isLoggedIn()) {
                EventHandler.getInstance().handleEventNoData(102);
                SplashActivity.instance.finish();
            } else {
                EventHandler.getInstance().handleEventNoData(101);
                SplashActivity.instance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
