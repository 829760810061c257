/*
 * Runs the four category screens reachable from home through the SCREENS table, whose rows give
 * each screen's shortcut, fragment, pager, grid, cell title id, home button, category id and star
 * id. The first test checks that each grid shows that category's offers, two banners and two dots,
 * and that the shortcuts link every screen to every other and back home. The second toggles the
 * favourite star on every screen. The third opens each screen directly and checks that its
 * shortcuts keep it in place. open clicks and then asserts the class of the fragment in
 * homemaincontainerlayout.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentsTest extends AppTestCase {

    /** Shortcut, screen, pager, grid, title of a cell, home button, category id, star; Mobiles 1, Women 2, Men 3, Stores 4. */
    private static final Object[][] SCREENS = {
            {R.id.mobiles_click, MobilesFragment.class, R.id.home_viewpager, R.id.home_gridview_mobiles,
                    R.id.electronics_tvcategory_shopname, R.id.mobilesfrag_homebtn, "1",
                    R.id.electronics_iv_addasfavorite},
            {R.id.women_click, WomensFragment.class, R.id.women_viewpager, R.id.women_gridview,
                    R.id.women_category_shopname, R.id.womensfrag_homebtn, "2",
                    R.id.women_iv_addasfavorite},
            {R.id.mensclick, MensFragment.class, R.id.home_viewpager_men, R.id.home_gridview_men,
                    R.id.men_tvcategory_shopname, R.id.mensfrag_homebtn, "3",
                    R.id.men_iv_addasfavorite},
            {R.id.storesclick, StoresFragment.class, R.id.home_viewpager_stores, R.id.home_gridview_stores,
                    R.id.stores_tvcategory_shopname, R.id.storesfrag_homebtn, "4",
                    R.id.stores_iv_addasfavorite},
    };

    @Test
    public void eachCategoryShowsItsOwnBannersAndOffersAndLinksToTheOthersAndHome() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Object[] screen : SCREENS) {
            // Every pass starts from Home, because each pass ends by pressing that screen's home
            // button.
            open(home, (Integer) screen[0], (Class<?>) screen[1]);
            GridView grid = home.findViewById((Integer) screen[3]);
            idleUntil(() -> grid.getAdapter() != null);
            // The expected titles come from the backend's offers with the same category_id.
            // Because both sides are sets, order and repeated titles do not matter, so the
            // separate check for six cells catches a missing or extra row.
            Set<String> expected = new HashSet<>();
            for (JSONObject offer : BackendServer.offers()) {
                if (offer.getString("category_id").equals(screen[6])) {
                    expected.add(offer.getString("title"));
                }
            }
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById((Integer) screen[4]))
                        .getText().toString());
            }
            assertEquals(expected, shown);
            assertEquals(6, grid.getAdapter().getCount());
            assertEquals(2, ((ViewPager) home.findViewById((Integer) screen[2])).getAdapter().getCount());
            // vDots is looked up on the activity, so it reflects the dots of the screen currently
            // shown.
            assertEquals(2, ((LinearLayout) home.findViewById(R.id.vDots)).getChildCount());

            // Every other shortcut is opened and then this one again, which covers each link in
            // both directions, twelve hops in all for four screens.
            for (Object[] other : SCREENS) {
                if (other != screen) {
                    open(home, (Integer) other[0], (Class<?>) other[1]);
                    open(home, (Integer) screen[0], (Class<?>) screen[1]);
                }
            }
            open(home, (Integer) screen[5], HomeFragment.class);
        }
        assertTrue(BackendServer.requests().contains("get_subcat_banner"));
    }

    @Test
    public void starOfTheTappedOfferAddsAndRemovesItOnEachCategory() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Object[] screen : SCREENS) {
            open(home, (Integer) screen[0], (Class<?>) screen[1]);
            GridView grid = home.findViewById((Integer) screen[3]);
            // The helper tapStar comes from HomeFragmentTest. The first tap must turn the star
            // yellow and add one favourite for user "1", and the second must turn it black and
            // remove it.
            HomeFragmentTest.tapStar(grid, (Integer) screen[7], R.drawable.star_yellow);
            assertEquals(1, BackendServer.favourites("1").size());
            HomeFragmentTest.tapStar(grid, (Integer) screen[7], R.drawable.star_black);
            assertTrue(BackendServer.favourites("1").isEmpty());
            open(home, (Integer) screen[5], HomeFragment.class);
        }
    }

    @Test
    public void shortcutsOfAScreenOpenedWithoutCoordinatesStayOnIt() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Object[] screen : SCREENS) {
            // Each screen is shown through showFragment with null and empty arguments rather than
            // from a shortcut. The test then waits until that fragment is the one in the
            // container.
            home.showFragment((Fragment) ((Class<?>) screen[1]).getDeclaredConstructor().newInstance(), null, "");
            idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.homemaincontainerlayout)
                    .getClass() == screen[1]);
            for (Object[] other : SCREENS) {
                if (other != screen) {
                    // Every other shortcut must leave the same screen in place.
                    open(home, (Integer) other[0], (Class<?>) screen[1]);
                }
            }
        }
        // Outstanding backend replies are let in before the test ends.
        awaitReplies();
    }

    /**
     * The fragment is checked right after the click, with no wait, so the switch must be finished
     * by the time click returns.
     */
    private static void open(HomeActivity home, int id, Class<?> screen) {
        click(home, id);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.homemaincontainerlayout);
        assertEquals(screen, shown.getClass());
    }
}
