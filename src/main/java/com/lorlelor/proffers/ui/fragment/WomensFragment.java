/*
 * Shows the category "2" offer screen: a swipeable banner pager with a row of dot indicators above
 * an offer grid, both filled from one server response, plus an ad banner and buttons that open
 * sibling category screens. initViews wires the clicks, then reads latitude and longitude from the
 * "Parameter" string array in the arguments and, when both exist, asks the presenter for the list;
 * onFinish repeats that request. onResponse accepts request code 134, builds both adapters, and
 * calls addDots and setPageListener, which keep the highlighted dot in the dot row's tag.
 */
package com.lorlelor.proffers.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.OfferBannerAdapter;
import com.lorlelor.proffers.adapter.WomenGridAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.listener.FinishListener;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.calls.SubcatBannerListCall;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WomensFragment extends BaseFragment<SubcatBannerListCall> implements ResultListener,FinishListener {

    ViewPager bannerPager;
    LinearLayout dotsLayout;
    OfferBannerAdapter bannerAdapter;
    /**
     * Arrays from the latest successful response, replaced on every reload.
     */
    JSONArray banners,offers;
    WomenGridAdapter offersAdapter ;
    GridView gridView;
    String userId;
    LinearLayout mensClick,mobilesClick,storesClick;
    ImageView homeButton;
    private AdView adView;
    /**
     * Null until the arguments are read; requests need both non-null, and navigation also needs
     * both non-zero.
     */
    Double latitude,longitude;
    @Override
    protected View createView() {
        // Inflated without a parent so onCreateView can return it unchanged.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.womens_layout, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view that createView stored, without inflating again.
        return rootView;
    }
    int[] sliderImages={R.drawable.slider_1,R.drawable.slider_2,R.drawable.slider_3,R.drawable.slider_4};

    @Override
    public void onResponse(int requestCode, String result, Object object) {
        // Only request code 134 is handled; other codes fall through silently.
        if (134 == requestCode) {
            try {
                JSONObject response = new JSONObject(result);
                // A status_code of "5000" takes precedence and only shows the server message; the
                // views are filled only when status is "true", and other responses change nothing.
                if (response.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(getActivity(),response.optString("message"));
                } else if (response.optString("status").equals("true")) {
                    // Missing "response", "banners" or "GetOffer" makes these calls yield null,
                    // and the resulting exception is caught below, leaving the views unchanged.
                    banners = response.optJSONObject("response").optJSONArray("banners");
                    offers = response.optJSONObject("response").optJSONArray("GetOffer");
                    bannerAdapter = new OfferBannerAdapter(getActivity(), banners);
                    bannerPager.setAdapter(bannerAdapter);
                    // The dots follow the banner count; with 4 banners there are 4 dots and the
                    // first is lit.
                    addDots(banners.length());
                    setPageListener();
                    offersAdapter = new WomenGridAdapter(getActivity(),offers,this);
                    // The scroll state is saved before the adapter is replaced and restored after
                    // it, so a reload keeps the grid position.
                    Parcelable state = gridView.onSaveInstanceState();
                    gridView.setAdapter(offersAdapter);
                    gridView.onRestoreInstanceState(state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addDots(int totalCount) {
        // Dots are 15x15 pixels with 5 px left and right margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(5, 0, 5, 0);
        // Old dots are removed so a repeated response does not double the row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < totalCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource((i == 0) ? R.drawable.dot1 : R.drawable.dot2);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotsLayout.addView(dot, params);
            // The first dot is stored as the tag, which is the highlighted dot the page listener
            // starts from.
            if (i == 0) {
                dotsLayout.setTag(dot);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.setNavigationContext();
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad view is made visible only after an ad loads; a failure shows a toast.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getContext(), "Ad not Loaded", Toast.LENGTH_LONG).show();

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
        bannerPager = (ViewPager) rootView.findViewById(R.id.women_viewpager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.vDots);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        gridView = (GridView) rootView.findViewById(R.id.women_gridview);
        homeButton = (ImageView)rootView.findViewById(R.id.womensfrag_homebtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the cast or the fragment switch are caught and printed, so a
                // failed tap does nothing visible.
                try {
                    ((HomeActivity)getActivity()).showFragment(new HomeFragment(),null, Constants.fragHome);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mensClick = (LinearLayout)rootView.findViewById(R.id.mensclick);
        mobilesClick = (LinearLayout) rootView.findViewById(R.id.mobiles_click);
        storesClick = (LinearLayout)rootView.findViewById(R.id.storesclick);
        // The user id is read from the session details under the key "id" and sent as UserID.
        userId = session.getUserDetails().get("id");

        // These listeners read latitude and longitude when tapped, so wiring them before the
        // arguments are parsed below still sees the parsed values.
        mensClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when both coordinates are present and non-zero. The same
                // two-string array is forwarded in the format this screen itself reads.
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new MensFragment(), data, Constants.fragMen);
                }
            }
        });
        mobilesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new MobilesFragment(), data, Constants.fragMobiles);
                }
            }
        });

        storesClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latitude!=null && longitude!=null && latitude!=0.0 && longitude!=0.0) {
                    String[] data = new String[]{String.valueOf(latitude),String.valueOf(longitude)};
                    ((HomeActivity) getActivity()).showFragment(new StoresFragment(), data, Constants.fragStores);
                }
            }
        });

        Bundle data = getArguments();
        if(data != null && data.size() >= 0){
            // Index 0 holds latitude and index 1 longitude; {"12.97","77.59"} gives 12.97 and
            // 77.59.
            String[] params =data.getStringArray("Parameter");
            if(params!=null && params.length>0){
                latitude = Double.valueOf(params[0]);
                longitude = Double.valueOf(params[1]);
            }
        }
        try {
            // The load needs only non-null coordinates, so zero values still trigger a request
            // even though the buttons ignore them.
            if(latitude!=null && longitude!=null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserID", userId);
                // Lat and Long are sent as String.valueOf text, for example 77.59 as "77.59".
                params.put("categoryID", "2");
                params.put("Lat", String.valueOf(latitude));
                params.put("Long", String.valueOf(longitude));
                presenter.loadSubcatBannerList(getActivity(), this, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setPageListener(){
        // Each page change dims the tagged dot, lights the dot at the new position and makes it
        // the new tag; swiping from page 1 to page 3 dims dot 1 and lights dot 3.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dotsLayout != null && dotsLayout.getTag() != null) {
                    ((ImageView) dotsLayout.getTag()).setImageResource(R.drawable.dot2);
                    ((ImageView) dotsLayout.getChildAt(position)).setImageResource(R.drawable.dot1);
                    dotsLayout.setTag(dotsLayout.getChildAt(position));
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onComplete() {
        // The presenter is given this fragment as the target for onResponse and onFinish.
        presenter = new SubcatBannerListCall(this,getActivity());
    }

    @Override
    public void onFinish() {
        // Repeats the category "2" request from initViews with the same four parameters when both
        // coordinates are known.
        if(latitude!=null && longitude!=null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserID", userId);
            params.put("categoryID", "2");
            params.put("Lat", String.valueOf(latitude));
            params.put("Long", String.valueOf(longitude));
            presenter.loadSubcatBannerList(getActivity(), this, params);
        }
    }
}
