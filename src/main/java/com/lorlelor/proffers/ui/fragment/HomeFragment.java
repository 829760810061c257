/*
 * Builds the home screen and keeps it filled from one presenter. initViews looks up the views and
 * reads the user id, coordinates and device token from the session. When both coordinates are
 * present it asks the presenter for banners and offers, and when the token is non-empty it sends a
 * token update. Replies come back through onResponse, keyed by reqType, which rebuilds the dot
 * row, the pager adapter and the grid adapter. A Timer started in initViews steps the pager
 * through the banners until onDestroy cancels it, and onFinish sends the banner request again with
 * the same parameters.
 */
package com.lorlelor.proffers.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.HomeBannerAdapter;
import com.lorlelor.proffers.adapter.HomeGridAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.HomeBannerCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: a banner pager with page dots, an offers grid, four category shortcuts and a banner
 * ad. Data comes from the HomeBannerCall presenter and arrives in onResponse. The latitude and
 * longitude read from the session gate every banner request and every shortcut.
 */
public class HomeFragment<T> extends BaseFragment<HomeBannerCall> implements ResultListener, FinishListener {
    ViewPager viewPager;
    private LinearLayout dotsLayout;
    ImageView favoriteIcon;
    GridView gridView;
    /**
     * Banner array from the last successful reply. It is null until a reply arrives and is
     * replaced as a whole each time.
     */
    JSONArray banners;
    /**
     * Holds the "image" value of the first banner, taken only from replies whose banner array is
     * non-empty.
     */
    String firstBannerUrl;
    JSONArray offers;
    /**
     * Filled from the session in initViews. The coordinates stay strings and go unchanged into
     * request parameters and shortcut arguments.
     */
    String userId, latitude, longitude;

    /**
     * Sent to the presenter only when it is non-null and non-empty.
     */
    private String deviceToken;
    LinearLayout menClick, womenClick, storesClick, mobilesClick;

    /**
     * Tick counter for the auto-slider. It only ever grows, and the page shown is slideIndex modulo
     * the banner count.
     */
    int slideIndex = 0;

    String[] sliderKeys = {"1", "2", "3", "4"};

    int pageCount = 0;
    int[] sliderImages = new int[]{
            R.drawable.slider_1,
            R.drawable.slider_2,
            R.drawable.slider_3,
            R.drawable.slider_4,
            R.drawable.slider_4,
            R.drawable.slider_4};

    String[] storeNames = new String[]{
            "Northwind Apparel",
            "Heritage Attire",
            "Gadget Hub",
            "Urban Wear",
            "Urban Wear",
            "Urban Wear",};

    String[] storeLabels = new String[]{
            String.valueOf(R.string.store1_homegrid),
            String.valueOf(R.string.store2_homegrid),
            String.valueOf(R.string.store3_homegrid),
            String.valueOf(R.string.store4_homegrid),
            String.valueOf(R.string.store4_homegrid),
            String.valueOf(R.string.store4_homegrid), };

    int[] bannerImages = new int[]{
            R.drawable.slider_1,
            R.drawable.slider_2,
            R.drawable.slider_3,
            R.drawable.slider_4, };

    /**
     * Recreated on every successful reply that has banners, so the pager always shows the latest
     * array.
     */
    HomeBannerAdapter bannersAdapter;
    /**
     * Scroll position captured just before the grid adapter is swapped, so a refresh does not jump
     * the grid back to the top.
     */
    Parcelable gridState;
    private Parcelable savedGridState = null;

    Context context;

    /**
     * Created in initViews. Its task runs on the timer's background thread and posts each page
     * change to the pager.
     */
    Timer sliderTimer;
    HomeGridAdapter offersAdapter;
    private TextView latView, lngView;

    private AdView adView;

    private Location lastLocation;


    /**
     * Reacts to a location settings check. When the user can fix the settings, it launches the
     * system dialog with request code 0, which onActivityResult picks up. When the settings cannot
     * be changed, it only logs.
     */
    private ResultCallback<LocationSettingsResult> locationCallback = new ResultCallback<LocationSettingsResult>() {

        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            final Status status = locationSettingsResult.getStatus();

            switch (status.getStatusCode()) {
                // resolution required
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Any exception from launching the dialog is swallowed, so a failed launch
                        // gives no feedback to the user.
                        status.startResolutionForResult(getActivity(), 0);
                    } catch (Exception ex) {

                    }
                    break;

                // settings change unavailable
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                    Log.e("TAG", "Settings change unavailable. " +
                            "We have no way to fix the settings so we won't show the dialog.");
                    break;
            }
        }
    };

    @Override
    protected View createView() {
        // Inflated without a parent view. onCreateView hands back this same view instead of
        // inflating again.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the view that createView stored in
        // rootView.
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the one used by the settings dialog above, is handled. Every other
        // code, and any result other than RESULT_OK, falls through with no effect.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        try {
                            // Waits 1.5 seconds on the main thread, then reads lastLocation and
                            // shows a message once the coordinates are formatted as strings. Any
                            // exception inside the delayed task is printed and dropped.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String latitude  = String.valueOf(lastLocation.getLatitude());
                                        String longitude = String.valueOf(lastLocation.getLongitude());


                                        if (latitude.length() > 0 && longitude.length() > 0) {
                                            ImageLoader.getInstance().showMessage(context, "Current location after gps on");
                                            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onResponse(int reqType, String result, Object data) {
        try {
            if (reqType == 116) {
                JSONObject jobj = new JSONObject(result);

                // A "5000" status_code takes priority over "status": the message is shown and
                // nothing on screen is updated.
                if (jobj.optString("status_code").equals("5000")) {

                    ImageLoader.getInstance().showMessage(getActivity(),

                            jobj.optString("message"));
                }

                else if (jobj.optString("status").equals("true")) {
                    // optJSONObject returns null when "response" is absent, so this line then
                    // throws. The outer catch prints it and none of the banner or grid updates
                    // below happen.
                    banners = jobj.optJSONObject("response").optJSONArray("banners");
                    offers = jobj.optJSONObject("response").optJSONArray("GetOffer");
                    if (banners != null && banners.length() > 0) {
                        firstBannerUrl = (banners.getJSONObject(0).optString("image"));
                    }

                    if (banners != null && banners.length() > 0) {

                        // The dot row and the page listener are set up before the adapter, so page
                        // changes find one dot per banner. For example, three banners give three
                        // dots with the first lit.
                        addDots(banners.length());
                        setupPageListener();
                        bannersAdapter = new HomeBannerAdapter(getActivity(),
                                banners);
                        viewPager.setAdapter(bannersAdapter);

                    }

                    // A missing or empty offer array leaves the previous grid adapter in place.
                    if (offers != null && offers.length() > 0) {

                        offersAdapter = new HomeGridAdapter(getActivity(),
                                offers, userId, this);

                        // Saving and restoring around setAdapter keeps the grid's scroll position
                        // when a later reply, such as one triggered by onFinish, refills it.
                        gridState = gridView.onSaveInstanceState();
                        gridView.setAdapter(offersAdapter);
                        gridView.onRestoreInstanceState(gridState);
                    }
                }
            }

            // For this request type a "5000" message is shown, and a true status changes nothing
            // on screen.
            if (reqType == 136) {
                JSONObject jobj = new JSONObject(result);

                if (jobj.optString("status_code").equals("5000")) {

                    ImageLoader.getInstance().showMessage(getActivity(),
                            jobj.optString("message"));

                }

                else if (jobj.optString("status").equals("true")) {

                }
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setNavigationContext();

        // Initializes the mobile ads SDK with the application ID before the first ad request
        // below.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The ad view becomes visible only once an ad loads. A failed load shows a long toast that
        // includes the error code.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getContext(), "Ad not Loaded " + errorCode , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.SMART_BANNER);

        dotsLayout = (LinearLayout) rootView.findViewById(R.id.vDots);
        favoriteIcon = (ImageView) rootView.findViewById(R.id.iv_addasfavorite);
        latView = (TextView) rootView.findViewById(R.id.latCoordinate);
        lngView = (TextView) rootView.findViewById(R.id.longCoordinate);
        menClick = (LinearLayout) rootView.findViewById(R.id.mensclick);
        womenClick = (LinearLayout) rootView.findViewById(R.id.women_click);
        storesClick = (LinearLayout) rootView.findViewById(R.id.storesclick);
        mobilesClick = (LinearLayout) rootView.findViewById(R.id.mobiles_click);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);
        gridView = (GridView) rootView.findViewById(R.id.home_gridview);

        // getUserDetails is called once per key. A null latitude or longitude blocks the banner
        // request here and every shortcut below.
        userId = session.getUserDetails().get("id");
        latitude = session.getUserDetails().get("lat");
        longitude = session.getUserDetails().get("lng");
        deviceToken = session.getUserDetails().get("devicetoken");

        try {
            // Both coordinates must be non-null before the request is sent, while userId is put
            // into the map whatever its value.
            if (latitude != null && longitude != null) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Lat", latitude);
                params.put("Long", longitude);
                params.put("UserID", userId);

                presenter.loadHomeBanner(getActivity(),
                        this, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The token update is skipped for a null or empty token, and the banner request above
            // does not depend on it.
            if (deviceToken != null && deviceToken.length() > 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", userId);
                params.put("device_token", deviceToken);

                presenter.updateDeviceToken(getActivity(), this, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each shortcut passes {latitude, longitude} and a fragment tag to
        // HomeActivity.showFragment. A click does nothing while either coordinate is null. The
        // cast needs the host activity to be a HomeActivity, and any exception is printed and the
        // click ignored.
        womenClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (latitude != null && longitude != null) {

                        String[] coordinates = new String[]{latitude, longitude};
                        ((HomeActivity) getActivity())
                                .showFragment(new WomensFragment(),
                                        coordinates,
                                        Constants.fragWomen);
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same rule as the women shortcut, opening MobilesFragment with the session coordinates.
        mobilesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (latitude != null && longitude != null) {
                        String[] coordinates = new String[]{latitude, longitude};
                        ((HomeActivity) getActivity())
                                .showFragment(new MobilesFragment(),
                                        coordinates,
                                        Constants.fragMobiles);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same rule as the women shortcut, opening StoresFragment.
        storesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (latitude != null && longitude != null) {
                        String[] coordinates = new String[]{latitude, longitude};
                        ((HomeActivity) getActivity()).showFragment(new StoresFragment(),
                                coordinates,
                                Constants.fragStores);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same rule as the women shortcut, opening MensFragment.
        menClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (latitude != null && longitude != null) {

                        String[] coordinates = new String[]{latitude, longitude};
                        ((HomeActivity) getActivity())
                                .showFragment(new MensFragment(),
                                        coordinates,
                                        Constants.fragMen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // advance the banner slider every 5 seconds, until onDestroy cancels it
        sliderTimer = new Timer();
        // The first tick comes after 1 second and later ticks every 5 seconds. Each tick posts its
        // work to the pager, because views may only be changed on the UI thread.
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewPager",""+slideIndex);
                        // Cycles through the banners shown; for example, with four banners
                        // slideIndex 9 shows page 1. Nothing moves while there are no banners.
                        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                            viewPager.setCurrentItem(slideIndex % viewPager.getAdapter().getCount());
                        }
                        // The counter grows on every tick, even before any adapter exists, so the
                        // first page shown depends on how many ticks have passed. For example,
                        // after 7 empty ticks with 4 banners, the next tick shows 7 % 4 = page 3.
                        slideIndex++;
                    }
                });
            }
        }, 1000, 5000);

    }

    /**
     * Rebuilds the dot row: one 15x15 pixel dot per banner with 5 pixel side margins. The first
     * dot uses dot1 and the rest use dot2. The first dot is stored as the row's tag, which
     * onPageSelected treats as the lit dot. A size of 0 just empties the row.
     */
    private void addDots(int size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);

        params.setMargins(5, 0, 5, 0);

        // Clearing first stops a second reply from adding a second set of dots.
        dotsLayout.removeAllViews();

        for (int i = 0; i < size; i++) {

            ImageView dot = new ImageView(getContext());

            int pic = i == 0 ? R.drawable.dot1 : R.drawable.dot2;

            dot.setImageResource(pic);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotsLayout.addView(dot, params);

            if (i == 0) {
                dotsLayout.setTag(dot);
            }
        }
    }

    /**
     * Keeps one dot lit. On each page selection it switches the tagged dot back to dot2, lights
     * the dot at the new position and moves the tag to it. For example, going from page 0 to page
     * 2 dims dot 0 and lights dot 2.
     */
    public void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                // The tag check skips updates until addDots has tagged a first dot.
                if (dotsLayout != null && dotsLayout.getTag() != null) {

                    ((ImageView) dotsLayout.getTag()).setImageResource(R.drawable.dot2);
                    ((ImageView) dotsLayout.getChildAt(position)).setImageResource(R.drawable.dot1);

                    dotsLayout.setTag(dotsLayout.getChildAt(position));
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onComplete() {
        // Replaces the presenter with a new HomeBannerCall reporting to this fragment. Later
        // requests from onCreate, initViews and onFinish use whichever presenter is current.
        presenter = new HomeBannerCall(this, getActivity());
    }

    @Override
    public void onFinish() {
        // Repeats the initViews banner request when both coordinates are set. The reply goes
        // through onResponse again, and the grid keeps its scroll position.
        if (latitude != null && longitude != null) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("Lat", latitude);
            params.put("Long", longitude);
            params.put("UserID", userId);

            presenter.loadHomeBanner(getActivity(),
                    this, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future slider ticks. A Runnable that was already posted to the pager may still run
        // once.
        sliderTimer.cancel();

    }
}
