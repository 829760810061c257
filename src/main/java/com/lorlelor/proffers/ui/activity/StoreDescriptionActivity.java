/*
 * Shows one offer's details, star counts, comments and map location, with a banner ad and a
 * delayed interstitial. BaseActivity.onCreate creates the DetailPresenter through onComplete, then
 * initViews reads the intent extras, binds views, starts an auto-advancing slider and sends the
 * visitor, comment and detail requests. Replies arrive in onResponse and are handled by request
 * code. Code 120 carries the detail, rating counts and coordinates, 122 answers a submitted
 * rating, and 123 carries a comment list. The rating dialog submits through WebServiceClient with
 * code 122.
 */
package com.lorlelor.proffers.ui.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.ElectronicsBannerAdapter;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.customTextView.BoldCustomTextview;
import com.lorlelor.proffers.presenter.impl.request.DetailPresenter;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDescriptionActivity extends BaseActivity<DetailPresenter> implements View.OnClickListener, Window.Callback, ResultListener {
    /**
     * Counts slider ticks. The timer shows page sliderIndex % 7, so pages 0 to 6 repeat in turn.
     */
    int sliderIndex = 0;
    LinearLayout commentsContainer;
    TextView addressView, offerNameView, visitorCountView, dateView, descriptionView;
    Bundle extras;
    /**
     * latitude and longitude stay null until a code 120 reply sets them.
     */
    String offerId, storesOfferId, userId, mOfferId, latitude, longitude;
    ImageView locationImage, userCircleImage, backImage;
    ResultListener responseListener;
    ViewPager sliderPager;
    ElectronicsBannerAdapter bannerAdapter;
    JSONArray banners, postDetail, startComments, ratingDetail;
    JSONObject response;
    TextView rateAppView, fiveStarView, fourStarView, threeStarView, twoStarView, oneStarView;
    Timer sliderTimer;
    String averageRating;
    String oneStarRate;
    /**
     * Kept as a field so the code 122 handler in onResponse can dismiss the dialog.
     */
    AlertDialog ratingDialog;
    AdView bannerAd;
    FragmentManager frameworkFragmentManager = getFragmentManager();
    int[] sliderImages = {R.drawable.slider_1, R.drawable.slider_2, R.drawable.slider_3, R.drawable.slider_4};
    private InterstitialAd interstitialAd;
    private String expiryDate = "2018-12-31 10:30:00";

    /**
     * Inflates one item_comment row. optString and optInt give empty text or 0 for absent keys, so
     * a partial comment object still renders a row.
     */
    private View createCommentView(JSONObject comment, int position) {
        View view = getLayoutInflater().inflate(R.layout.item_comment, null);
        TextView commentText = (TextView) view.findViewById(R.id.tv_storedesc_comment);
        TextView userNameText = (TextView) view.findViewById(R.id.tv_storedesc_username);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);

        String commentStr = comment.optString("comment");
        String userName = comment.optString("name");
        int rating = comment.optInt("rating");

        ratingBar.setRating(rating);
        commentText.setText(commentStr);
        userNameText.setText(userName);
        return view;
    }

    @Override
    protected View createContentView() {

        // Inflated without a parent; BaseActivity adds it to its frame container.
        return getLayoutInflater().inflate(R.layout.store_description_layout, null);
    }

    @Override
    protected void initViews() {
        // super.initViews must run first, because it sets context and sessionManager, which are
        // used further down.
        super.initViews();
        // extras is dereferenced below without a check, so this screen must be started with
        // extras.
        extras = getIntent().getExtras();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        bannerAd = (AdView) findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner becomes visible only in onAdLoaded; a failed load only shows a toast.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(context, "Ad not Loaded", Toast.LENGTH_LONG).show();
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

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The interstitial is created now, but its ad is requested only by the delayed runnable
        // below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        try {
            // Posts to the main looper with a 7000 ms delay, so the interstitial request goes out
            // 7 seconds after initViews.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A screen left in the meantime shows no ad
                        if (!isFinishing()) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            },7000);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // This listener is set before the delayed load can fire, so onAdLoaded shows the ad as
        // soon as it arrives.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });


        commentsContainer = (LinearLayout) findViewById(R.id.more_comments_lv);
        locationImage = (ImageView) findViewById(R.id.ivstorelocation);
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates come from a code 120 reply. Until that reply arrives, a tap on the
                // location image does nothing.
                if(latitude!=null && longitude!=null)
                {
                    Intent intent = new Intent(StoreDescriptionActivity.this, MapLocationActivity.class);
                    intent.putExtra("lat",latitude);
                    intent.putExtra("lng",longitude);
                    startActivity(intent);
                }
            }
        });

        backImage = (ImageView) findViewById(R.id.store_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDescriptionActivity.this.onBackPressed();
            }
        });

        addressView = (TextView) findViewById(R.id.tv_storedesc_address);
        fiveStarView = (TextView) findViewById(R.id.tvfiverating);
        fourStarView = (TextView) findViewById(R.id.tvfourrating);
        threeStarView = (TextView) findViewById(R.id.tvthreerating);
        twoStarView = (TextView) findViewById(R.id.tvtworating);
        oneStarView = (TextView) findViewById(R.id.tvonerating);
        // OfferID is sent with every request this screen makes, including the rating submit.
        offerId = extras.getString("OfferID");
        storesOfferId = extras.getString("storesofferid");
        mOfferId = extras.getString("moffer_id");
        // Comes from the stored session and is sent as userID with a submitted rating.
        userId = sessionManager.getUserDetails().get("id");
        responseListener = this;
        rateAppView = (TextView) findViewById(R.id.tvrateapp);
        offerNameView = (TextView) findViewById(R.id.tv_storedesc_name);
        visitorCountView = (TextView) findViewById(R.id.tv_storedesc_count);
        dateView = (TextView) findViewById(R.id.tv_storedesc_date);
        descriptionView = (TextView) findViewById(R.id.tv_storedesc_description);
        userCircleImage = (ImageView) findViewById(R.id.iv_storedesc_circleuser);
        sliderPager = (ViewPager) findViewById(R.id.store_desc_viewpager);

        // Timer tasks run on the timer's own thread, so each tick posts the page change to the
        // pager's UI thread. The first tick comes after 1000 ms and then every 5000 ms, until
        // onDestroy cancels the timer.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sliderPager.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewPager", sliderIndex + "");
                        // For example, when sliderIndex is 8, 8 % 7 = 1, so page 1 is shown.
                        sliderPager.setCurrentItem(sliderIndex % 7);
                        sliderIndex++;
                    }
                });
            }
        }, 1000, 5000);

        // An exception while sending the visitor request is only printed, and the comment and
        // detail requests below still go out.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("OfferID", offerId);
            params.put("userID", sessionManager.getUserDetails().get("id"));
            presenter.getVisitors(context, this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // From this screen statPoint is always sent as 0, both here and after a successful rating.
        params.put("statPoint", "0");
        params.put("postID", offerId);
        presenter.getMoreComments(context, this, params);

        try {
            Map<String, String> detailParams = new HashMap<String, String>();
            detailParams.put("postID", offerId);
            presenter.getOfferDetail(context, this, detailParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate, so the presenter has already been created through
        // onComplete.
        presenter.setNavigationContext();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread, so it no longer posts page changes to a destroyed
        // pager.
        sliderTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // setupListeners registers this listener only on rateAppView.
        switch (v.getId()) {
            case R.id.login_btn:
                EventHandler.getInstance().handleEventNoData(104);
                break;
            case R.id.tvrateapp:
                showRatingDialog();
                break;
        }
    }

    @Override
    protected void setupListeners() {
        // BaseActivity.onCreate calls this after initViews, so rateAppView is already bound here.
        rateAppView.setOnClickListener(this);
    }

    private void showRatingDialog() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // One-element arrays let the anonymous listeners write values that the submit handler
        // reads later. ratingValue stays null until the rating bar reports a change.
        final String ratingValue[] = {null};
        final String comment[] = new String[1];

        // create a Dialog component
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //tell the Dialog to use the layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_frag, null);
        builder.setCancelable(true);
        builder.setView(dialogView);


        //get reference to the TextViews
        ratingDialog = builder.create();
        // This fixed size is replaced below by attributes computed from the display metrics.
        ratingDialog.getWindow().setLayout(200, 300);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
        BoldCustomTextview noThanksTextView = (BoldCustomTextview) dialogView.findViewById(R.id.tv_nothanks);
        BoldCustomTextview maybeLaterTextView = (BoldCustomTextview) dialogView.findViewById(R.id.tv_maybelater);
        final EditText userComment = (EditText) dialogView.findViewById(R.id.etcommentbox);

        WindowManager.LayoutParams wmlp =
                new WindowManager.LayoutParams();
        wmlp.copyFrom(ratingDialog.getWindow().getAttributes());
        //get width and height to calculate dialog size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


// You can also set width and height here
        wmlp.width = (int) (width * 0.7f);
        wmlp.height = (int) (height * 0.7f);

// Set the layout params to the window
        ratingDialog.getWindow().setAttributes(wmlp);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rb);

        noThanksTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }

        });

        maybeLaterTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();

            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // The rating is kept as text, so 3.5 becomes "3.5", and that string is sent as the
                // rating parameter.
                String ratingText = String.valueOf(ratingBar.getRating());
                System.out.println("Rate for Module is" + ratingText);
                ratingBar.setRating(Float.parseFloat(ratingText));
                ratingValue[0] = ratingText;
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The comment is checked before the rating. An empty or whitespace-only
                    // comment is reported first, and nothing is sent until both are present.
                    if (userComment.getText().toString().trim().length() == 0) {
                        ImageLoader.getInstance().showMessage(context, "Please enter your comment..");
                    } else if (ratingValue[0] == null) {
                        ImageLoader.getInstance().showMessage(context, "Please select rating..");
                    } else {
                        comment[0] = userComment.getText().toString();

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("rating", ratingValue[0]);
                        params.put("OfferID", offerId);
                        params.put("RateComment", comment[0]);
                        params.put("userID", userId);
                        // Uses request code 122, so the reply is handled by the 122 branch of
                        // onResponse, which closes the dialog.
                        new WebServiceClient(context, responseListener)
                                .setRating(122, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ratingDialog.show();
    }

    @Override
    public void onResponse(int requestCode, String response, Object requestObject) {
        // A parse error or a missing object stops processing for that reply only. The exception is
        // printed, and any views already updated keep their new values.
        try {
            if (120 == requestCode) {
                JSONObject mainObject = new JSONObject(response);
                // status_code 5000 is checked before status, so its message is shown even when
                // status is also true.
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                } else if (mainObject.optString("status").equals("true")) {
                    // The whole response object is kept so the visitor count can be read from it
                    // at the end of this branch.
                    this.response = mainObject.optJSONObject("response");
                    banners = mainObject.optJSONObject("response").optJSONArray("banners");
                    postDetail = mainObject.optJSONObject("response").optJSONArray("PostDetail");
                    startComments = mainObject.optJSONObject("response").optJSONArray("start_coment");
                    // Only the first PostDetail and RatingDetail entries are used. An empty array
                    // throws here, and the rest of this branch is skipped.
                    latitude = postDetail.getJSONObject(0).optString("lat");
                    longitude = postDetail.getJSONObject(0).optString("lng");
                    ratingDetail = mainObject.optJSONObject("response").optJSONArray("RatingDetail");
                    averageRating = ratingDetail.getJSONObject(0).optString("avgRate");
                    String userlocation = (postDetail.getJSONObject(0).optString("user_location"));
                    addressView.setText(userlocation);
                    bannerAdapter = new ElectronicsBannerAdapter(this, postDetail);
                    // The slider pages come from postDetail.
                    sliderPager.setAdapter(bannerAdapter);

                    String offerNameStr = (postDetail.getJSONObject(0).optString("offer_name"));
                    String descriptionStr = (postDetail.getJSONObject(0).optString("description"));
                    String dateStr = (postDetail.getJSONObject(0).optString("DATEONLY"));
                    offerNameView.setText(offerNameStr);
                    dateView.setText(dateStr);
                    descriptionView.setText(descriptionStr);

                    oneStarRate = ratingDetail.getJSONObject(0).optString("rate1");
                    String twoStarRate = ratingDetail.getJSONObject(0).optString("rate2");
                    String threeStarRate = ratingDetail.getJSONObject(0).optString("rate3");
                    String fourStarRate = ratingDetail.getJSONObject(0).optString("rate4");
                    String fiveStarRate = ratingDetail.getJSONObject(0).optString("rate5");

                    // optString turns a JSON null into the text "null", and this check shows that
                    // as 0. The same rule applies to each star count below.
                    if (oneStarRate.equalsIgnoreCase("null") || oneStarRate == null) {
                        oneStarView.setText("0");
                    } else {
                        oneStarView.setText(oneStarRate);
                    }

                    if (twoStarRate.equalsIgnoreCase("null") || twoStarRate == null) {
                        twoStarView.setText("0");
                    } else {
                        twoStarView.setText(twoStarRate);
                    }

                    if (threeStarRate.equalsIgnoreCase("null") || threeStarRate == null) {
                        threeStarView.setText("0");
                    } else {
                        threeStarView.setText(threeStarRate);
                    }

                    if (fourStarRate.equalsIgnoreCase("null") || fourStarRate == null) {
                        fourStarView.setText("0");
                    } else {
                        fourStarView.setText(fourStarRate);
                    }

                    if (fiveStarRate.equalsIgnoreCase("null") || fiveStarRate == null) {
                        fiveStarView.setText("0");
                    } else {
                        fiveStarView.setText(fiveStarRate);
                    }


                    // Visitor_count is read from the response object itself, not from a PostDetail
                    // entry.
                    String countVisitorStr = (this.response.optString("Visitor_count"));
                    visitorCountView.setText(countVisitorStr);
                }
            } else if (122 == requestCode) {
                JSONObject mainObject = new JSONObject(response);
                // A code 5000 reply, a success and any other status all close the dialog. Only a
                // parse failure leaves it open.
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                    ratingDialog.dismiss();
                } else if (mainObject.optString("status").equals("true")) {
                    Toast.makeText(context, "Rating submitted successfully!", Toast.LENGTH_LONG).show();
                    ratingDialog.dismiss();
                    // After a successful rating, comments and detail are requested again with the
                    // same map, so the detail request also carries statPoint.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("statPoint", "0");
                    params.put("postID", offerId);
                    presenter.getMoreComments(context, this, params);
                    presenter.getOfferDetail(context, this, params);
                } else {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                    ratingDialog.dismiss();
                }
            }

            //Comments
            else if (123 == requestCode) {
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                } else if (mainObject.optString("status").equals("true")) {
                    // If response is absent, subResponse is null, and the resulting exception is
                    // caught at the end of the method.
                    JSONObject subResponse = mainObject.optJSONObject("response");
                    JSONArray subArray = subResponse.optJSONArray("more_coment");
                    // An empty or missing list keeps the comments already shown. A non-empty list
                    // replaces all of them.
                    if (subArray != null && subArray.length() > 0) {
                        commentsContainer.removeAllViews();
                        for (int i = 0; i < subArray.length(); i++) {
                            View itemView = createCommentView(subArray.optJSONObject(i), i);
                            commentsContainer.addView(itemView);
                        }
                    }
                }
            } else if (130 == requestCode) {
                // For code 130, only a 5000 reply is acted on, by showing its message. A true
                // status changes nothing on screen.
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.optString("status_code").equals("5000")) {
                    ImageLoader.getInstance().showMessage(context, mainObject.optString("message"));
                } else if (mainObject.optString("status").equals("true")) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete() {
        // Called from BaseActivity.initPresenter before any view setup, so the presenter exists
        // when initViews runs.
        presenter = new DetailPresenter(this, this);
    }
}
