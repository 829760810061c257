/*
 * Checks the search screen opened by HomeActivity's iv_search icon: results for a typed word,
 * clearing the text, opening an offer, and adding a result to favourites. search types the text
 * and waits until the grid shows cells. The expected results come from BackendServer's offers.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.ui.activity.StoreDescriptionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends AppTestCase {

    @Test
    public void typingShowsMatchingOffersClearingEmptiesAndTappingOpensTheDetail() throws Exception {
        signIn();
        HomeActivity home = search("phone");
        GridView grid = home.findViewById(R.id.searchgrid);
        // An offer is expected when "phone" occurs, ignoring case, in its title and description
        // joined together. Comparing sets of titles means the shown order doesn't matter.
        Set<String> expected = new HashSet<>();
        for (JSONObject offer : BackendServer.offers()) {
            if ((offer.getString("title") + offer.getString("description")).toLowerCase().contains("phone")) {
                expected.add(offer.getString("title"));
            }
        }
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid)
                    .findViewById(R.id.search_category_shopname)).getText().toString());
        }
        assertEquals(expected, shown);

        // Clearing the text must drop the adapter at once, and the adapter must still be null
        // after the "No offers found" toast.
        type(home, R.id.etsearch, "");
        assertNull(grid.getAdapter());
        awaitToast("No offers found");
        assertNull(grid.getAdapter());

        // "jewel" must match exactly one offer, and tapping its image must open
        // StoreDescriptionActivity with OfferID "12".
        type(home, R.id.etsearch, "jewel");
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.search_iv_gridimages).performClick();
        Intent detail = awaitStarted();
        assertEquals(StoreDescriptionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("OfferID"));
    }

    @Test
    public void starOfAFoundOfferAddsItToFavourites() {
        signIn();
        HomeActivity home = search("saree");
        ((GridView) home.findViewById(R.id.searchgrid)).getChildAt(0).findViewById(R.id.searchiv_addasfavorite).performClick();
        awaitToast("Added as favorite");
        assertEquals("[7]", BackendServer.favourites("1").toString());
    }

    /**
     * Opens the search from the toolbar icon of a newly built HomeActivity. Callers sign in first.
     */
    private static HomeActivity search(String text) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.iv_search);
        GridView grid = home.findViewById(R.id.searchgrid);
        type(home, R.id.etsearch, text);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return home;
    }
}
