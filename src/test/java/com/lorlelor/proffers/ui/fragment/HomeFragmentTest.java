/*
 * Checks HomeActivity's home screen against BackendServer: the offer grid, the banner pager and
 * its dots, the device token sent after sign-in, the favourite star on grid cells, what happens
 * with no location, and that leaving home stops the banner timer. tapStar and resourceOf are
 * shared helpers. resourceOf reads, through Robolectric's shadow, which drawable resource an
 * ImageView shows.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestCase {

    @Test
    public void homeShowsBannersWithDotsAndOffersAndSendsTheDeviceToken() throws Exception {
        // Stores the device token "token-42" in the session that signIn returns. The wait below
        // needs both a filled grid and that token on the backend account.
        signIn().saveUserDetails("1", "Test User", MOBILE, "test@example.com", "token-42", "android");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_gridview);
        idleUntil(() -> grid.getChildCount() > 0
                && "token-42".equals(BackendServer.account(MOBILE).optString("device_token")));

        // Maps each seeded offer's title to its address. Each cell removes its own title's entry,
        // so a cell that repeats a title or shows another address fails. The count check ties
        // cells to offers one to one.
        Map<String, String> addresses = new HashMap<>();
        for (JSONObject offer : BackendServer.offers()) {
            addresses.put(offer.getString("title"), offer.getString("user_location"));
        }
        assertEquals(addresses.size(), grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every cell, including cells not laid out as
            // children of the grid.
            View cell = grid.getAdapter().getView(i, null, grid);
            String title = text(cell, R.id.tv_homegrid_category_shopname);
            assertEquals(addresses.remove(title), text(cell, R.id.tv_homegrid_category_shopaddress));
        }
        assertEquals("Phone Fair", text(grid.getChildAt(0), R.id.tv_homegrid_category_shopname));

        ViewPager pager = home.findViewById(R.id.home_viewpager);
        LinearLayout dots = home.findViewById(R.id.vDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The current banner's dot uses dot1 and the others use dot2. Moving to page 2 swaps the
        // first and the last dot.
        assertEquals(R.drawable.dot1, resourceOf(dots.getChildAt(0)));
        assertEquals(R.drawable.dot2, resourceOf(dots.getChildAt(2)));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.dot2, resourceOf(dots.getChildAt(0)));
        assertEquals(R.drawable.dot1, resourceOf(dots.getChildAt(2)));
    }

    @Test
    public void withoutALocationNothingIsRequestedAndTheCategoriesStayClosed() {
        // Saves the session directly, without signIn or a granted location, so the device-token
        // request is the only request expected.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("1", "Test User", MOBILE, "test@example.com", "token-42", "android");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> BackendServer.requests().contains("updateUserDeviceToken"));
        // Neither category tap may send a request or replace HomeFragment while no location is
        // known.
        click(home, R.id.mensclick);
        click(home, R.id.mobiles_click);
        assertEquals("[updateUserDeviceToken]", BackendServer.requests().toString());
        assertNull(((GridView) home.findViewById(R.id.home_gridview)).getAdapter());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homemaincontainerlayout) instanceof HomeFragment);
    }

    @Test
    public void starOfTheTappedOfferAddsItTurnsYellowAndReloadsThenRemovesIt() {
        signIn();
        GridView grid = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.home_gridview);
        // The first tap adds the first cell's offer, id 1, and the second tap removes it. In the
        // recorded requests, each tap is followed by a get_home_banner reload.
        tapStar(grid, R.id.iv_addasfavorite, R.drawable.star_yellow);
        assertEquals("[1]", BackendServer.favourites("1").toString());

        tapStar(grid, R.id.iv_addasfavorite, R.drawable.star_black);
        assertTrue(BackendServer.favourites("1").isEmpty());
        assertEquals("[get_home_banner, user_favourite, get_home_banner, user_delete_favourite, get_home_banner]",
                BackendServer.requests().toString());
    }

    @Test
    public void leavingHomeCancelsItsBannerSliderTimer() {
        HomeActivity home = openHome();
        HomeFragment<?> left = (HomeFragment<?>) home.getSupportFragmentManager()
                .findFragmentById(R.id.homemaincontainerlayout);
        // Moving to the category screen must cancel the left fragment's sliderTimer. A cancelled
        // java.util.Timer throws IllegalStateException on schedule, which is what the assertion
        // checks for.
        click(home, R.id.mensclick);
        awaitReplies();
        assertThrows(IllegalStateException.class, () -> left.sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /**
     * Taps the star of the grid's first cell and waits until that star shows the expected image
     * and the grid has reloaded, with the same image on the first cell.
     */
    static void tapStar(GridView grid, int starId, int expected) {
        idleUntil(() -> grid.getChildCount() > 0);
        // Keeping the old adapter lets the wait tell a real reload apart from the star image
        // merely changing.
        ListAdapter before = grid.getAdapter();
        ImageView star = grid.getChildAt(0).findViewById(starId);
        star.performClick();
        idleUntil(() -> resourceOf(star) == expected && grid.getAdapter() != before && grid.getChildCount() > 0);
        // The first cell is looked up again because the reloaded grid holds new views.
        assertEquals(expected, resourceOf(grid.getChildAt(0).findViewById(starId)));
    }

    static int resourceOf(View image) {
        // getCreatedFromResId gives the id of the resource the drawable was loaded from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
