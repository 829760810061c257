/*
 * Tests the advertise lead form on the home screen against the in-process BackendServer. submit
 * fills the name, mobile and company fields and presses the button. A full lead is stored with the
 * signed-in user's id and reopens Home, while each missing or bad field shows its own message and
 * stores nothing.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseFragmentTest extends AppTestCase {

    /**
     * All three fields are rewritten on each call, so every check starts from fresh values.
     */
    private static void submit(HomeActivity home, String name, String mobile, String company) {
        type(home, R.id.et_advertise_name, name);
        type(home, R.id.et_adv_mobile, mobile);
        type(home, R.id.et_adv_companyname, company);
        click(home, R.id.btn_advertise);
    }

    @Test
    public void goodLeadIsKeptAndHomeOpens() throws Exception {
        HomeActivity home = openHome();
        // openFromMenu with 4 brings up the form whose fields submit fills.
        openFromMenu(home, 4);
        submit(home, "Asha", "9123456789", "Asha Stores");
        awaitToast("Lead submitted successfully");
        Intent next = awaitStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The first stored lead carries userID "1" from the signed-in session and the typed values
        // under the backend's keys, including "Company_name".
        JSONObject lead = BackendServer.leads().get(0);
        assertEquals("1", lead.getString("userID"));
        assertEquals("Asha", lead.getString("name"));
        assertEquals("9123456789", lead.getString("mobile"));
        assertEquals("Asha Stores", lead.getString("Company_name"));
    }

    @Test
    public void eachCheckStopsTheLeadBeforeAnythingIsSent() {
        HomeActivity home = openHome();
        openFromMenu(home, 4);
        submit(home, "", "9123456789", "Asha Stores");
        awaitToast("Please enter name");
        submit(home, "Asha", "", "Asha Stores");
        awaitToast("Please enter mobile number");
        // "912345678" has nine digits, which fails the mobile check.
        submit(home, "Asha", "912345678", "Asha Stores");
        awaitToast("Enter valid Mobile Number");
        submit(home, "Asha", "9123456789", "");
        awaitToast("Enter Company Name");
        // None of the four refused submits reached the backend.
        assertTrue(BackendServer.leads().isEmpty());
    }
}
