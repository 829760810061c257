/*
 * Shows a dialog that collects a star rating and a required comment for an offer, sends them to a
 * web service and reacts to the reply. onCreateView inflates the layout, wires two links that
 * close the dialog, and keeps the rating bar's value as a string in the rating field. On submit it
 * checks the comment and then the rating, and calls setRating with request id 122, passing this
 * fragment as the listener. The service reply then arrives in onResponse, which parses the JSON
 * and shows a message or a success toast.
 */
package com.lorlelor.proffers.rating;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.customTextView.BoldCustomTextview;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RatingDialog extends DialogFragment implements ResultListener {

    Context context;
    ResultListener listener;
    Button submitButton;
    BoldCustomTextview noThanksText, maybeLaterText;
    String userId,offerId,rateComment;

    LinearLayout scrollableLayout;
    RatingBar ratingBar;
    EditText commentBox;
    /**
     * Stays null until the rating bar reports a change, and submit refuses to send while it is
     * null.
     */
    String rating = null;
    @Override
    public void onResponse(int requestId, String response,Object object) {
        try {
            // 122 is the request id used when submitting an offer rating
            if (122 == requestId) {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.optString("status_code").equals("5000")){
                    ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));
                }else{
                    if(jsonObject.optString("status").equals("true")){
                        Toast.makeText(getActivity(),"Rating submitted successfully!",Toast.LENGTH_LONG).show();
                        dismiss();
                    }else{
                        ImageLoader.getInstance().showMessage(getActivity(), jsonObject.optString("message"));
                        dismiss();
                    }
                }
            }
        }catch (Exception e){
            // A reply that is not valid JSON ends up here and leaves the dialog open.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_frag, container, false);
        this.scrollableLayout = (LinearLayout)rootView.findViewById(R.id.scrollable_ll);
        // Hides the dialog's title bar so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This fragment is the callback given to WebServiceClient, so the reply comes back to
        // onResponse.
        listener = this;
        noThanksText = (BoldCustomTextview)rootView.findViewById(R.id.tv_nothanks);
        maybeLaterText = (BoldCustomTextview)rootView.findViewById(R.id.tv_maybelater);
        // Both links only close the dialog and send nothing.
        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        maybeLaterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        submitButton = (Button)rootView.findViewById(R.id.btn_submit);
        commentBox = (EditText)rootView.findViewById(R.id.etcommentbox);
        this.ratingBar = (RatingBar) rootView.findViewById(R.id.rb);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
                // Reads the value back from the bar instead of using the stars argument, so 3.5
                // stars becomes the string "3.5".
                String ratingText = String.valueOf(RatingDialog.this.ratingBar.getRating());
                System.out.println("Rate for Module is" + ratingText);
                RatingDialog.this.ratingBar.setRating(Float.parseFloat(ratingText));
                    // This string form is what goes out as the rating parameter.
                    rating = ratingText;

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A comment of only whitespace counts as empty, but the text sent is
                    // not trimmed.
                    if (commentBox.getText().toString().trim().length() == 0) {
                        // The comment is checked before the rating, so when both are missing the
                        // user sees only the comment prompt.
                        ImageLoader.getInstance().showMessage(context, "Please enter your comment..");
                    } else {
                        if (rating == null) {
                            ImageLoader.getInstance().showMessage(context, "Please select rating..");
                        } else {
                            rateComment = commentBox.getText().toString();
                            // The userId and offerId fields are read when submit is pressed.
                            Map<String, String> params = new HashMap<>();
                            params.put("rating", rating);
                            params.put("OfferID", offerId);
                            params.put("RateComment", rateComment);
                            params.put("userID", userId);
                            // Uses the same id that onResponse checks. The dialog stays open until
                            // the reply arrives.
                            new WebServiceClient(context, listener).setRating(122, params);
                        }
                    }
                }catch (Exception e){
                    // Any exception while building or sending the request is printed, and the
                    // dialog stays open.
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }
}
