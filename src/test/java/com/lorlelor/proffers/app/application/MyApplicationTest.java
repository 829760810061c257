/*
 * Checks app startup in one long test. First it reads the Remote Config defaults set at launch.
 * Then it checks that home, each category tab and a store detail screen still fill with data when
 * no ad loads, each announcing the missing ad with a toast. awaitNoAdToast compares toast counts
 * before and after each step, so a new toast is told apart from older ones with the same text.
 */
package com.lorlelor.proffers.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.ui.activity.StoreDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends AppTestCase {

    /**
     * before is the toast count taken ahead of the step. Waiting for the count to pass it means a
     * new toast was shown, and only then is the latest text compared. awaitReplies runs first so
     * the check happens after loading has finished.
     */
    private static void awaitNoAdToast(final int before, String text) {
        awaitReplies();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts the items in the grid's adapter, not the child views on screen.
     */
    private static int offers(HomeActivity home, int grid) {
        return ((GridView) home.findViewById(grid)).getCount();
    }

    @Test
    public void startUpSetsTheConfigDefaultsAndScreensWithAdsWorkWithoutAds() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // No fetch happens in the test, so these values must be the defaults registered at
        // startup.
        assertEquals("true", config.getString("force_update_required"));
        assertEquals("1.0.2", config.getString("force_update_current_version"));
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlelor.proffers",
                config.getString("force_update_store_url"));

        HomeActivity home = openHome();
        // Home's toast reads "Ad not Loaded 3", unlike the plain "Ad not Loaded" of the other
        // screens. The count starts from 0 because nothing has been toasted yet.
        awaitNoAdToast(0, "Ad not Loaded 3");
        assertTrue(offers(home, R.id.home_gridview) > 0);
        // Each pair holds the tab to click and the grid it should fill. Pressing back after each
        // pair returns to home before the next tab is tried.
        int[][] categories = {{R.id.mobiles_click, R.id.home_gridview_mobiles},
                {R.id.women_click, R.id.women_gridview}, {R.id.mensclick, R.id.home_gridview_men},
                {R.id.storesclick, R.id.home_gridview_stores}};
        for (int[] category : categories) {
            int toasts = ShadowToast.shownToastCount();
            click(home, category[0]);
            awaitNoAdToast(toasts, "Ad not Loaded");
            assertTrue(offers(home, category[1]) > 0);
            home.onBackPressed();
            awaitReplies();
        }

        int toasts = ShadowToast.shownToastCount();
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), StoreDescriptionActivity.class)
                .putExtra("OfferID", "1");
        StoreDescriptionActivity store = Robolectric.buildActivity(StoreDescriptionActivity.class, offer).setup().get();
        awaitNoAdToast(toasts, "Ad not Loaded");
        // Runs 8 seconds of scheduled time so delayed work on the detail screen has run before the
        // name is read and the screen is checked to be still open.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("Phone Fair", ((TextView) store.findViewById(R.id.tv_storedesc_name)).getText().toString());
        assertFalse(store.isFinishing());
    }
}
