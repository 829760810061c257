/*
 * A lazily created singleton that groups unrelated helpers: toasts, background bitmap loading into
 * an ImageView, keyboard hiding, email checks, coordinates kept in Constants, and a user id.
 * loadImage downloads on a new thread per call and hands the decoded bitmap to the main looper.
 * getUserId combines the id stored by setUserId with the session, and the session's id takes over
 * once a user is logged in.
 */
package com.lorlelor.proffers.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.SearchLocationActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App-wide helpers: toasts, images from URLs, place names, the keyboard and the user id of the
 * change-password screen.
 */
public class ImageLoader {

    /**
     * Created on the first getInstance call and kept for the life of the process, so userId
     * persists across screens.
     */
    private static ImageLoader instance;

    /**
     * Set by setUserId and returned only while no user is logged in.
     */
    private String userId;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the image off the main thread and sets it on the view; on failure the view keeps
     * what it had.
     */
    public void loadImage(Context context, final ImageView imageView, final String url, boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call uses its own thread and connection with no cache, so every bind
                    // downloads the image again.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data that is not an image, and the view is
                    // then left untouched.
                    if (bitmap != null) {
                        // setImageBitmap has to run on the main thread, which is why the bitmap is
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String getPlaceName(Context context, double lat, double lon) {
        return SearchLocationActivity.getPlaceName(context, lat, lon);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        inputManager.hideSoftInputFromWindow((focus == null) ? null : focus.getWindowToken(), 0);
    }

    public void hideKeyboardFrom(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isValidEmail(String email) {
        // A null email throws here, so callers must pass text.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A short "please wait" note, gone by itself; the request shows its own dialog until its reply.
     */
    public void showProgress(Context context) {
        Toast.makeText(context, R.string.please_wait, Toast.LENGTH_SHORT).show();
    }

    public void saveLatitude(String latitude) {
        // Stored in static fields of Constants rather than in the session, so the values are gone
        // when the process ends.
        Constants.latitude = latitude;
    }

    public void saveLongitude(String longitude) {
        Constants.longitude = longitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The signed-in user's id, else the id set by the forgot-password screen.
     */
    public String getUserId() {
        // Reads preferences through EventHandler's context, so that context must be set before
        // this is called.
        SessionManager session = new SessionManager(EventHandler.getInstance().getContext());
        // For example, with userId set to "42" and nobody logged in, this returns "42". Once a
        // user logs in, the session id is returned even though "42" is still set.
        if (userId != null && !session.isLoggedIn()) {
            return userId;
        }
        return session.getUserDetails().get("id");
    }
}
