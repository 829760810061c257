/*
 * start() calls reset(), then serves one shared handler from a plain HTTP server and from a TLS
 * server fronted by a CONNECT tunnel, so both proxy routes reach serve(). serve() merges the query
 * string, then the form body, into one map, so a body value replaces a query value of the same
 * name; image paths go to image() and /app/Ws/ paths go to answer(). answer() and the public
 * accessors share the in-memory state under the class lock. answer() logs each endpoint name
 * before it dispatches, unknown names included, and the list and object accessors return copies.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, http://www.backend.example/app/Ws/<name>, which can't be had: a
 * small working replacement on the JDK's HTTP server. It takes the app's form posts, answers in
 * JSON ("status" "true"/"false" and "message" plus the fields the app reads) and keeps its state
 * in memory, seeded from seed.json beside this file. Runs and tests point http.proxyHost and
 * http.proxyPort at it (start() sets them), so the app keeps its URLs. The app's https:// requests
 * come through https.proxyHost and https.proxyPort, a tunnel to the same answers over TLS with a
 * certificate for www.backend.example that start() makes and that only this JVM trusts. Image URLs
 * in the data, http://www.backend.example/app/images/<name>.png, get plain one-colour placeholder
 * pictures.
 */
public class BackendServer {

    private static final int PAGE_SIZE = 10;

    private static HttpServer server;
    private static int port;
    private static int tunnelPort;
    private static SSLContext tls;
    private static final Random random = new Random();

    private static List<JSONObject> accounts;
    private static List<JSONObject> offers;
    private static List<JSONObject> notifications;
    private static JSONObject banners;
    private static List<JSONObject> leads;
    private static Map<String, String> otps;
    private static Map<String, List<String>> favourites;
    private static Map<String, List<JSONObject>> comments;
    private static Map<String, Integer> visits;
    private static List<String> requests;
    private static int nextUserId;

    /**
     * Starts the stand-in once per JVM on free ports of 127.0.0.1 and points the JVM's HTTP and
     * HTTPS proxy settings, and the certificate that HTTPS trusts, at it.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                reset();
                HttpHandler handler = new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        serve(exchange);
                    }
                };
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", handler);
                tls = tlsContext();
                HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                secure.setHttpsConfigurator(new HttpsConfigurator(tls));
                secure.createContext("/", handler);
                // Started from a daemon thread: the servers' dispatcher threads take that over and
                // so don't keep the JVM alive when the run or the tests end.
                Thread starter = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        server.start();
                        secure.start();
                    }
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                port = server.getAddress().getPort();
                tunnelPort = tunnel(secure.getAddress().getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return port;
    }

    /** A key and certificate for www.backend.example, made by the JDK's keytool, trusted by this JVM alone. */
    private static SSLContext tlsContext() throws Exception {
        File store = File.createTempFile("backend", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "backend".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend",
                "-alias", "backend", "-keyalg", "EC", "-validity", "2", "-dname", "CN=www.backend.example",
                "-ext", "SAN=dns:www.backend.example").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /**
     * The HTTPS proxy: answers each CONNECT with 200 and then passes the bytes both ways between
     * the app and the TLS server on that port. Returns its own port.
     */
    private static int tunnel(final int securePort) throws IOException {
        final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket app = listener.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InputStream in = app.getInputStream();
                                    // The CONNECT request ends with an empty line.
                                    for (int ends = 0; ends < 4; ) {
                                        int b = in.read();
                                        if (b < 0) {
                                            throw new IOException("CONNECT cut short");
                                        }
                                        ends = (b == '\r' && ends % 2 == 0) || (b == '\n' && ends % 2 == 1) ? ends + 1 : 0;
                                    }
                                    app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                                    final Socket tls = new Socket("127.0.0.1", securePort);
                                    daemon(new Runnable() {
                                        @Override
                                        public void run() {
                                            pass(tls, app);
                                        }
                                    });
                                    pass(app, tls);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        return listener.getLocalPort();
    }

    /** Copies from one socket to the other until the first ends, then closes both. */
    private static void pass(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed first
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Drops all changes and loads the seed data again. */
    public static synchronized void reset() {
        try {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
            JSONObject seed = new JSONObject(new String(readAll(in), "UTF-8"));
            in.close();
            accounts = list(seed.getJSONArray("accounts"));
            offers = list(seed.getJSONArray("offers"));
            notifications = list(seed.getJSONArray("notifications"));
            banners = seed.getJSONObject("banners");
            leads = new ArrayList<>();
            otps = new HashMap<>();
            favourites = new HashMap<>();
            comments = new HashMap<>();
            visits = new HashMap<>();
            requests = new ArrayList<>();
            nextUserId = 1;
            for (JSONObject account : accounts) {
                nextUserId = Math.max(nextUserId, account.getInt("id") + 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account with this mobile (id, name, mobile, email, password, notify, device_token), or null. */
    public static synchronized JSONObject account(String mobile) {
        JSONObject account = find(accounts, "mobile", mobile);
        return account == null ? null : copy(account);
    }

    /** The one-time code given out for this mobile and not yet used, as its text message brings it; or null. */
    public static synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** The leads kept so far (userID, name, mobile, Company_name). */
    public static synchronized List<JSONObject> leads() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject lead : leads) {
            result.add(copy(lead));
        }
        return result;
    }

    /** The offer ids the user has as favourites, in the order added. */
    public static synchronized List<String> favourites(String userId) {
        List<String> ids = favourites.get(userId);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /** The offers as seeded (id, category_id, title, description, date, user_location, lat, lng, image). */
    public static synchronized List<JSONObject> offers() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject offer : offers) {
            result.add(copy(offer));
        }
        return result;
    }

    /** The endpoint names asked for since the last reset, in order. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int code = 200;
        try {
            if (path.startsWith("/app/images/")) {
                body = image(path.substring("/app/images/".length()));
                type = "image/png";
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
                JSONObject reply;
                if (path.startsWith("/app/Ws/")) {
                    reply = answer(path.substring("/app/Ws/".length()), params);
                } else {
                    code = 404;
                    reply = result(false, "Not found");
                }
                body = reply.toString().getBytes("UTF-8");
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = ("{\"status\":\"false\",\"message\":\"Server error\"}").getBytes("UTF-8");
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static synchronized JSONObject answer(String name, Map<String, String> p) throws JSONException {
        requests.add(name);
        switch (name) {
            case "user_login": {
                JSONObject account = find(accounts, "mobile", p.get("mobile"));
                if (account == null || !account.getString("password").equals(p.get("password"))) {
                    return result(false, "Invalid mobile number or password");
                }
                return result(true, "Login successful").put("response", profile(account, true));
            }
            case "resend_otp": {
                if ("first_time".equals(p.get("type")) && find(accounts, "mobile", p.get("mobile")) != null) {
                    return result(false, "Mobile number already registered");
                }
                newOtp(p.get("mobile"));
                return result(true, "Verification code sent");
            }
            case "register_user": {
                if (find(accounts, "mobile", p.get("mobile")) != null) {
                    return result(false, "Mobile number already registered");
                }
                if (p.get("password") == null || !p.get("password").equals(p.get("Cpassword"))) {
                    return result(false, "Password and confirm password do not match");
                }
                if (!useOtp(p.get("mobile"), p.get("otp"))) {
                    return result(false, "Please enter correct otp");
                }
                JSONObject account = new JSONObject();
                account.put("id", String.valueOf(nextUserId++));
                account.put("name", p.get("name"));
                account.put("mobile", p.get("mobile"));
                account.put("email", p.get("email_ID"));
                account.put("password", p.get("password"));
                account.put("notify", "1");
                account.put("device_token", "");
                accounts.add(account);
                return result(true, "Registered successfully, please login");
            }
            case "user_forgot_password": {
                JSONObject account = find(accounts, "mobile", p.get("mobile"));
                if (account == null) {
                    return result(false, "Mobile number not registered");
                }
                newOtp(p.get("mobile"));
                return result(true, "Verification code sent")
                        .put("response", new JSONObject().put("id", account.getString("id")));
            }
            case "user_change_password": {
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (account == null) {
                    return result(false, "User not found");
                }
                if (p.get("password") == null || !p.get("password").equals(p.get("Cpassword"))) {
                    return result(false, "Password and confirm password do not match");
                }
                // A reset code given out for the account stands until the password is changed with it.
                if (otps.containsKey(account.getString("mobile")) && !useOtp(account.getString("mobile"), p.get("otp"))) {
                    return result(false, "Please enter correct otp");
                }
                account.put("password", p.get("password"));
                return result(true, "Password updated");
            }
            case "user_change_mob": {
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (account == null) {
                    return result(false, "User not found");
                }
                JSONObject other = find(accounts, "mobile", p.get("mobile"));
                if (other != null && other != account) {
                    return result(false, "Mobile number already registered");
                }
                if (!useOtp(p.get("mobile"), p.get("otp"))) {
                    return result(false, "Please enter correct otp");
                }
                account.put("mobile", p.get("mobile"));
                return result(true, "Mobile number updated");
            }
            case "user_change_profile": {
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (account == null) {
                    return result(false, "User not found");
                }
                account.put("name", p.get("name"));
                account.put("email", p.get("Email_ID"));
                return result(true, "Profile updated").put("response", profile(account, false));
            }
            case "user_notification_sett": {
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (account == null) {
                    return result(false, "User not found");
                }
                account.put("notify", p.get("Notystatus"));
                return result(true, "Notification setting saved").put("response", profile(account, false));
            }
            case "updateUserDeviceToken": {
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (account == null) {
                    return result(false, "User not found");
                }
                account.put("device_token", p.get("device_token"));
                return result(true, "Device token updated");
            }
            case "get_home_banner":
                return result(true, "Offers found").put("response",
                        bannersAndOffers("home", null, p));
            case "get_subcat_banner":
                return result(true, "Offers found").put("response",
                        bannersAndOffers(p.get("categoryID"), p.get("categoryID"), p));
            case "get_offer_detail": {
                JSONObject offer = find(offers, "id", p.get("postID"));
                if (offer == null) {
                    return result(false, "Offer not found");
                }
                String id = offer.getString("id");
                JSONObject detail = new JSONObject();
                detail.put("offer_name", offer.getString("title"));
                detail.put("description", offer.getString("description"));
                detail.put("DATEONLY", offer.getString("date"));
                detail.put("user_location", offer.getString("user_location"));
                detail.put("lat", String.valueOf(offer.getDouble("lat")));
                detail.put("lng", String.valueOf(offer.getDouble("lng")));
                detail.put("image", offer.getString("image"));
                JSONObject response = new JSONObject();
                response.put("banners", bannerList(offer.getString("category_id")));
                response.put("PostDetail", new JSONArray().put(detail));
                response.put("start_coment", commentPage(id, 0));
                response.put("RatingDetail", new JSONArray().put(ratingDetail(id)));
                response.put("Visitor_count", String.valueOf(visits.containsKey(id) ? visits.get(id) : 0));
                return result(true, "Offer found").put("response", response);
            }
            case "get_more_comment": {
                if (find(offers, "id", p.get("postID")) == null) {
                    return result(false, "Offer not found");
                }
                JSONArray page = commentPage(p.get("postID"), start(p));
                if (page.length() == 0) {
                    return result(false, "No more comments");
                }
                return result(true, "Comments found").put("response", new JSONObject().put("more_coment", page));
            }
            case "user_visitor": {
                JSONObject offer = find(offers, "id", p.get("OfferID"));
                if (offer == null) {
                    return result(false, "Offer not found");
                }
                String id = offer.getString("id");
                visits.put(id, (visits.containsKey(id) ? visits.get(id) : 0) + 1);
                return result(true, "Visit counted");
            }
            case "user_set_rating": {
                JSONObject offer = find(offers, "id", p.get("OfferID"));
                JSONObject account = find(accounts, "id", p.get("userID"));
                if (offer == null || account == null) {
                    return result(false, "Offer or user not found");
                }
                double rating = number(p.get("rating"));
                if (!(rating > 0 && rating <= 5)) {
                    return result(false, "Invalid rating");
                }
                JSONObject comment = new JSONObject();
                comment.put("name", account.getString("name"));
                comment.put("comment", p.get("RateComment") == null ? "" : p.get("RateComment"));
                comment.put("rating", rating);
                comments(offer.getString("id")).add(0, comment);
                return result(true, "Rating submitted");
            }
            case "user_favourite": {
                JSONObject offer = find(offers, "id", p.get("OfferID"));
                if (offer == null || find(accounts, "id", p.get("userID")) == null) {
                    return result(false, "Offer or user not found");
                }
                List<String> ids = favouriteIds(p.get("userID"));
                if (ids.contains(offer.getString("id"))) {
                    return result(false, "Already in your favourites");
                }
                ids.add(offer.getString("id"));
                return result(true, "Added to favourites");
            }
            case "user_delete_favourite": {
                if (!favouriteIds(p.get("userID")).remove(p.get("postID"))) {
                    return result(false, "Not in your favourites");
                }
                return result(true, "Removed from favourites");
            }
            case "user_get_favourite": {
                JSONArray list = new JSONArray();
                for (String id : favouriteIds(p.get("userID"))) {
                    JSONObject offer = find(offers, "id", id);
                    JSONObject item = new JSONObject();
                    item.put("offer_id", id);
                    item.put("title", offer.getString("title"));
                    item.put("image", offer.getString("image"));
                    item.put("user_location", offer.getString("user_location"));
                    list.put(item);
                }
                return result(true, list.length() == 0 ? "No favourites" : "Favourites found").put("response", list);
            }
            case "get_search_offers": {
                String text = p.get("searchFor") == null ? "" : p.get("searchFor").trim().toLowerCase(Locale.ROOT);
                JSONArray list = new JSONArray();
                if (text.length() > 0) {
                    for (JSONObject offer : nearestFirst(offers, p)) {
                        if (offer.getString("title").toLowerCase(Locale.ROOT).contains(text)
                                || offer.getString("description").toLowerCase(Locale.ROOT).contains(text)) {
                            JSONObject item = new JSONObject();
                            item.put("id", offer.getString("id"));
                            item.put("category_id", offer.getString("category_id"));
                            item.put("offer_name", offer.getString("title"));
                            item.put("description", offer.getString("description"));
                            item.put("image", offer.getString("image"));
                            list.put(item);
                        }
                    }
                }
                if (list.length() == 0) {
                    return result(false, "No offers found");
                }
                return result(true, "Offers found").put("response", list);
            }
            case "get_more_notification": {
                JSONArray page = new JSONArray();
                for (int i = start(p); i < notifications.size() && page.length() < PAGE_SIZE; i++) {
                    JSONObject notification = notifications.get(i);
                    JSONObject item = new JSONObject();
                    item.put("Onlydate", notification.getString("date"));
                    item.put("Onlytime", notification.getString("time"));
                    item.put("description", notification.getString("description"));
                    page.put(item);
                }
                if (page.length() == 0) {
                    return result(false, "No more notifications");
                }
                return result(true, "Notifications found").put("response", new JSONObject().put("more_notify", page));
            }
            case "get_lead": {
                JSONObject lead = new JSONObject();
                lead.put("userID", p.get("userID"));
                lead.put("name", p.get("name"));
                lead.put("mobile", p.get("mobile"));
                lead.put("Company_name", p.get("Company_name"));
                leads.add(lead);
                return result(true, "Thank you, our team will contact you soon");
            }
            default:
                return result(false, "Unknown service " + name);
        }
    }

    private static JSONObject result(boolean ok, String message) throws JSONException {
        return new JSONObject().put("status", ok ? "true" : "false").put("message", message);
    }

    private static JSONObject profile(JSONObject account, boolean withId) throws JSONException {
        JSONObject profile = new JSONObject();
        if (withId) {
            profile.put("id", account.optString("id"));
        }
        profile.put("name", account.optString("name"));
        profile.put("mobile", account.optString("mobile"));
        profile.put("email", account.optString("email"));
        return profile;
    }

    /** Gives out a new one-time code for the mobile; it reaches the user by text message, never in a reply. */
    private static void newOtp(String mobile) {
        otps.put(mobile, String.valueOf(1000 + random.nextInt(9000)));
    }

    /** Whether the code is the one last given out for the mobile; a right code is used up. */
    private static boolean useOtp(String mobile, String otp) {
        return otp != null && otp.equals(otps.get(mobile)) && otps.remove(mobile) != null;
    }

    /** Banners of the key ("home" or a category id) and the offers (all, or of the category), nearest first. */
    private static JSONObject bannersAndOffers(String bannerKey, String categoryId, Map<String, String> p)
            throws JSONException {
        List<String> favs = favouriteIds(p.get("UserID"));
        JSONArray list = new JSONArray();
        for (JSONObject offer : nearestFirst(offers, p)) {
            if (categoryId == null || categoryId.equals(offer.getString("category_id"))) {
                JSONObject item = new JSONObject();
                item.put("id", offer.getString("id"));
                item.put("title", offer.getString("title"));
                item.put("image", offer.getString("image"));
                item.put("user_location", offer.getString("user_location"));
                item.put("FAV", favs.contains(offer.getString("id")) ? "Yes" : "No");
                list.put(item);
            }
        }
        return new JSONObject().put("banners", bannerList(bannerKey)).put("GetOffer", list);
    }

    private static JSONArray bannerList(String key) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray images = banners.optJSONArray(key);
        for (int i = 0; images != null && i < images.length(); i++) {
            list.put(new JSONObject().put("image", images.getString(i)));
        }
        return list;
    }

    /** The offers sorted by distance from Lat/Long; in seed order when those aren't numbers. */
    private static List<JSONObject> nearestFirst(List<JSONObject> all, Map<String, String> p) {
        final double lat = number(p.get("Lat"));
        final double lng = number(p.get("Long"));
        List<JSONObject> sorted = new ArrayList<>(all);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            Collections.sort(sorted, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
                }
            });
        }
        return sorted;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat, double lng, JSONObject offer) {
        double dLat = Math.toRadians(offer.optDouble("lat") - lat);
        double dLng = Math.toRadians(offer.optDouble("lng") - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(offer.optDouble("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static List<JSONObject> comments(String offerId) {
        List<JSONObject> list = comments.get(offerId);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(offerId, list);
        }
        return list;
    }

    /** A page of the offer's comments, newest first: [{name, comment, rating}]. */
    private static JSONArray commentPage(String offerId, int start) {
        JSONArray page = new JSONArray();
        List<JSONObject> list = comments(offerId);
        for (int i = start; i < list.size() && page.length() < PAGE_SIZE; i++) {
            page.put(list.get(i));
        }
        return page;
    }

    /** avgRate and the number of ratings per star, rate1..rate5 (a rating counts at its rounded star). */
    private static JSONObject ratingDetail(String offerId) throws JSONException {
        int[] counts = new int[6];
        double sum = 0;
        List<JSONObject> list = comments(offerId);
        for (JSONObject comment : list) {
            double rating = comment.getDouble("rating");
            sum += rating;
            counts[Math.max(1, Math.min(5, (int) Math.round(rating)))]++;
        }
        JSONObject detail = new JSONObject();
        detail.put("avgRate", list.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / list.size()));
        for (int star = 1; star <= 5; star++) {
            detail.put("rate" + star, String.valueOf(counts[star]));
        }
        return detail;
    }

    private static List<String> favouriteIds(String userId) {
        List<String> ids = favourites.get(userId);
        if (ids == null) {
            ids = new ArrayList<>();
            favourites.put(userId, ids);
        }
        return ids;
    }

    private static int start(Map<String, String> p) {
        double start = number(p.get("statPoint"));
        return Double.isNaN(start) || start < 0 ? 0 : (int) start;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (value != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG in one colour taken from the name's hash. */
    private static byte[] image(String name) throws IOException {
        Color color = new Color(name.hashCode() & 0xFFFFFF);
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }
}
