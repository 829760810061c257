/*
 * Checks the favourites screen that drawer position 2 of HomeActivity opens, in three states:
 * empty, filled, and emptied again by its delete buttons. Favourites are added straight through
 * WebServiceClient, and the screen is then reopened so that it loads them. title reads a row's
 * store name, and openDrawerItem is shared with NotificationsFragmentTest.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.services.impl.WebServiceClient;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest extends AppTestCase {

    @Test
    public void myFavouritesListsThemAndDeletingReloadsTheList() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openDrawerItem(home, 2);
        awaitToast("Sorry, you don't have records");

        for (String offerId : new String[]{"1", "7"}) {
            Map<String, String> params = new HashMap<>();
            params.put("userID", "1");
            params.put("OfferID", offerId);
            // Adds offers 1 and 7 for user 1 without going through the UI. The callback ignores
            // the reply, so the test waits on the backend's list instead.
            new WebServiceClient(home, (code, reply, data) -> { }).addFavourite(119, params);
        }
        idleUntil(() -> BackendServer.favourites("1").size() == 2);
        openDrawerItem(home, 2);
        ListView list = home.findViewById(R.id.favourites_list_view);
        idleUntil(() -> list.getChildCount() == 2);
        // Rows follow the order in which the favourites were added: offer 1 (Phone Fair) first,
        // then offer 7.
        assertEquals("Phone Fair", title(list, 0));
        assertEquals("Saree Gallery", title(list, 1));
        assertEquals("Commercial Street, Shivaji Nagar, Bengaluru",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_favorites_storeaddress)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ivdeletefav).performClick();
        idleUntil(() -> list.getChildCount() == 1 && "Saree Gallery".equals(title(list, 0)));
        assertEquals("[7]", BackendServer.favourites("1").toString());

        // Clears the recorded toasts so the wait below needs a new "Sorry, you don't have records"
        // toast, rather than matching the one shown at the start.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.ivdeletefav).performClick();
        awaitToast("Sorry, you don't have records");
        assertTrue(BackendServer.favourites("1").isEmpty());
        assertFalse(list.isShown());
    }

    /**
     * Idles the main looper after the click, so the fragment the item opens is in place when this
     * method returns.
     */
    static void openDrawerItem(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.slidemenulistview)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_favourites_storename)).getText().toString();
    }
}
