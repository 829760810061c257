/*
 * Tests the offer detail screen against the in-process BackendServer. One test seeds a four-star
 * rating through WebServiceClient, opens offer 1 from the home grid and checks the texts, the
 * per-star counts, the visitor count and the comment rows. Another drives the rating dialog's
 * checks on offer 7 and sees the new comment and count appear. A third ensures that destroying the
 * screen cancels sliderTimer. The text and counts helpers read the TextViews that the assertions
 * compare.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.services.impl.WebServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StoreDescriptionActivityTest extends AppTestCase {

    @Test
    public void tappingAnOfferOpensItsDetailWithRatingsVisitorsAndComments() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_gridview);
        idleUntil(() -> grid.getChildCount() > 0);
        // The rating is posted directly with request code 122 and a callback that does nothing.
        // The test then waits until user_set_rating has been logged, so offer 1 already has a
        // comment when its detail loads.
        Map<String, String> params = new HashMap<>();
        params.put("rating", "4.0");
        params.put("OfferID", "1");
        params.put("RateComment", "Great deals");
        params.put("userID", "1");
        new WebServiceClient(home, (code, reply, data) -> { }).setRating(122, params);
        idleUntil(() -> BackendServer.requests().contains("user_set_rating"));

        // Tapping the image of the first cell opens the detail screen for offer "1".
        grid.getChildAt(0).findViewById(R.id.iv_gridimages).performClick();
        Intent intent = awaitStarted();
        assertEquals(StoreDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("OfferID"));

        StoreDescriptionActivity detail = Robolectric.buildActivity(StoreDescriptionActivity.class, intent).setup().get();
        LinearLayout comments = detail.findViewById(R.id.more_comments_lv);
        // The name and the comment list load asynchronously, so the test polls for both.
        idleUntil(() -> "Phone Fair".equals(text(detail, R.id.tv_storedesc_name)) && comments.getChildCount() == 1);
        assertEquals("20% off all smartphones this week", text(detail, R.id.tv_storedesc_description));
        assertEquals("2019-03-01", text(detail, R.id.tv_storedesc_date));
        assertEquals("Mahatma Gandhi Road, Bengaluru", text(detail, R.id.tv_storedesc_address));
        // The counts run from one star to five stars, so "0 0 0 1 0" is the single four-star
        // rating seeded above.
        assertEquals("0 0 0 1 0", counts(detail));
        List<String> requests = BackendServer.requests();
        // The visitor count shown must equal the user_visitor requests logged before
        // get_offer_detail. For example, two visits followed by the detail fetch display "2".
        int visitsBefore = Collections.frequency(requests.subList(0, requests.indexOf("get_offer_detail")), "user_visitor");
        assertEquals(String.valueOf(visitsBefore), text(detail, R.id.tv_storedesc_count));
        assertEquals("Test User", text(comments.getChildAt(0), R.id.tv_storedesc_username));
        assertEquals("Great deals", text(comments.getChildAt(0), R.id.tv_storedesc_comment));
        assertEquals(4f, ((RatingBar) comments.getChildAt(0).findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void ratingNeedsACommentAndStarsThenShowsInCommentsAndCounts() {
        signIn();
        StoreDescriptionActivity detail = Robolectric.buildActivity(StoreDescriptionActivity.class,
                new Intent().putExtra("OfferID", "7")).setup().get();
        idleUntil(() -> "Saree Gallery".equals(text(detail, R.id.tv_storedesc_name)));
        // Offer 7 starts with no ratings.
        assertEquals("0 0 0 0 0", counts(detail));

        click(detail, R.id.tvrateapp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.btn_submit);
        // Submitting with no comment and then with no stars gives the two messages in that order,
        // and neither sends user_set_rating.
        submit.performClick();
        awaitToast("Please enter your comment..");
        ((EditText) dialog.findViewById(R.id.etcommentbox)).setText("Lovely silk");
        submit.performClick();
        awaitToast("Please select rating..");
        assertFalse(BackendServer.requests().contains("user_set_rating"));

        ((RatingBar) dialog.findViewById(R.id.rb)).setRating(5f);
        submit.performClick();
        awaitToast("Rating submitted successfully!");
        assertFalse(dialog.isShowing());
        LinearLayout comments = detail.findViewById(R.id.more_comments_lv);
        // After a successful submit, the dialog closes and both the comment list and the counts
        // refresh, which moves the fifth counter to 1.
        idleUntil(() -> comments.getChildCount() == 1 && "0 0 0 0 1".equals(counts(detail)));
        assertEquals("Lovely silk", text(comments.getChildAt(0), R.id.tv_storedesc_comment));
    }

    @Test
    public void leavingTheDetailStopsItsSlider() {
        signIn();
        ActivityController<StoreDescriptionActivity> controller = Robolectric.buildActivity(StoreDescriptionActivity.class,
                new Intent().putExtra("OfferID", "7")).setup();
        // Pending backend replies are let in first, so teardown happens after the screen has
        // finished loading.
        awaitReplies();
        controller.pause().stop().destroy();
        // A cancelled Timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> controller.get().sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /**
     * Joins the five star counters, from one star to five, with single spaces.
     */
    private static String counts(StoreDescriptionActivity detail) {
        return text(detail, R.id.tvonerating) + " " + text(detail, R.id.tvtworating) + " "
                + text(detail, R.id.tvthreerating) + " " + text(detail, R.id.tvfourrating) + " "
                + text(detail, R.id.tvfiverating);
    }

    /**
     * Casts the found view to TextView, so it throws if the id is missing or names some other kind
     * of view.
     */
    private static String text(StoreDescriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Does the same as the activity version but searches inside a row view, for example one
     * comment child.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
