/*
 * Checks that the notifications list opens both from the toolbar icon and from drawer position 3.
 * checkList must find the same five entries each time, with the first row's date, time and text
 * and the fifth row's text.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest extends AppTestCase {

    @Test
    public void toolbarIconAndDrawerShowTheNotificationsWithDateTimeAndText() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.ivhome_notifications);
        checkList(home);

        // The menu icon opens the drawer before its item is clicked, as a user would do it.
        click(home, R.id.home_menuicon);
        FavouritesFragmentTest.openDrawerItem(home, 3);
        checkList(home);
    }

    private static void checkList(HomeActivity home) {
        ListView list = home.findViewById(R.id.notifications_list);
        idleUntil(() -> list.getChildCount() > 0);
        // The fifth row is built with getView because it need not be laid out as a visible child
        // of the list.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("2019-03-06", text(first, R.id.tv_noti_date));
        assertEquals("09:30", text(first, R.id.tv_noti_time));
        assertEquals("New offers from stores near you", text(first, R.id.tv_noti_desc));
        assertEquals("Welcome to the offers app", text(list.getAdapter().getView(4, null, list), R.id.tv_noti_desc));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
