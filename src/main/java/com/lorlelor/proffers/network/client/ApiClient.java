/*
 * Performs one form POST per instance. execute shows an optional progress dialog, then a new
 * thread runs post. A main-looper Handler brings the body back to dismiss the dialog and call the
 * ResponseCallback with the stored request code. The constructor sets the fields once and both
 * threads read them. A null body from post is the only failure signal.
 */
package com.lorlelor.proffers.network.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the data form-encoded to the url off the main thread, with a progress dialog showing the
 * message meanwhile, and hands the reply's body to the callback on the main thread. When no reply
 * comes, the dialog goes away and a toast says so; the callback is not called.
 */
public class ApiClient {

    private Context context;
    private ResponseCallback callback;
    /**
     * Passed back unchanged, so one callback can tell several requests apart.
     */
    private int requestCode;
    private String url;
    private boolean showProgress;
    private boolean cancelable;
    private String message;
    private Map<String, String> data;
    private Map<String, String> headers;
    /**
     * Stays null when showProgress is false, which is why the dismiss step checks it.
     */
    private ProgressDialog progressDialog;

    public ApiClient(Context context, ResponseCallback callback, int requestCode, int method, String url,
                     boolean showProgress, boolean cancelable, String message,
                     Map<String, String> data, Map<String, String> headers) {
        this.context = context;
        this.callback = callback;
        this.requestCode = requestCode;
        this.url = url;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.message = message;
        this.data = data;
        this.headers = headers;
    }

    /**
     * When showProgress is true this creates and shows a dialog, so it must be called on the main
     * thread.
     */
    public void execute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post();
                // Posting to the main looper means the dialog dismissal, the toast and the
                // callback always run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (body == null) {
                            Toast.makeText(context, "Network error, please try again", Toast.LENGTH_LONG).show();
                        } else {
                            callback.onResponse(requestCode, body);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the reply's body, or null when no reply came.
     */
    private String post() {
        try {
            StringBuilder form = new StringBuilder();
            // Builds key=value pairs joined by '&', each part URL-encoded as UTF-8, in the map's
            // iteration order. For example, {q:"a b", n:"1"} gives q=a+b&n=1. A null map or a null
            // value throws, is caught, and ends as a null body.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 30000 ms, which is 30 s. A timeout
            // surfaces as an exception and so as a null body.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the custom headers, so a header map with its own Content-Type replaces
            // this value.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP statuses of 400 and above. Such replies yield null
            // and never reach the callback.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks to end of stream, then decodes the whole body as UTF-8 at
            // once. A multibyte character split across chunks therefore stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
