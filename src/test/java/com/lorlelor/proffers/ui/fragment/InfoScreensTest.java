/*
 * Walks the contact, about-us, FAQ and privacy screens opened from HomeActivity's menu. For each,
 * it checks the fragment shown, the toolbar title and the layout. assertShows compares the first
 * TextView of the screen's view with that of a fresh inflation of the layout, so the check holds
 * whatever the text is. It does need each layout's root to be a ViewGroup whose first child is a
 * TextView.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestCase {

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.homemaincontainerlayout);
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tvtitle)).getText().toString();
    }

    private static String firstLine(View view) {
        return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
    }

    /** The screen shows the text that opens the layout. */
    private static void assertShows(int layout, Fragment screen) {
        assertEquals(firstLine(LayoutInflater.from(screen.getActivity()).inflate(layout, null)),
                firstLine(screen.getView()));
    }

    @Test
    public void contactCallsAndAboutPrivacyAndFaqOpenWithTheirLayoutsAndTitles() {
        HomeActivity home = openHome();
        openFromMenu(home, 5);
        click(home, R.id.ll_call);
        // The call row only opens the dialer with the number, through ACTION_DIAL, and places no
        // call itself.
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550100000"), dial.getData());

        click(home, R.id.ll_aboutus);
        assertEquals(AboutUsFragment.class, shown(home).getClass());
        assertEquals("About us", title(home));
        assertShows(R.layout.about_us, shown(home));

        Fragment faq = openFromMenu(home, 7);
        assertEquals(FaqTermsFragment.class, faq.getClass());
        assertEquals("FAQ's and Terms", title(home));
        assertShows(R.layout.faq_and_terms_layout, faq);

        Fragment privacy = openFromMenu(home, 6);
        assertEquals(PrivacyFragment.class, privacy.getClass());
        assertEquals("Privacy Policy", title(home));
        assertShows(R.layout.privacy_layout, privacy);
        // The privacy screen's OK button returns to HomeFragment.
        click(home, R.id.btnok);
        assertEquals(HomeFragment.class, shown(home).getClass());
    }
}
