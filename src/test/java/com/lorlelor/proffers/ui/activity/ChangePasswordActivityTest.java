/*
 * Checks ChangePasswordActivity's form checks in order: an empty new password, an empty
 * confirmation, then two values that differ. Each case stops with its own toast, and the final
 * assertion shows that none of them sent a request to the backend.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertTrue;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends AppTestCase {

    @Test
    public void missingOrUnequalPasswordsAreNotSent() {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        click(change, R.id.btn_create_new_password);
        awaitToast("Enter new Password");
        type(change, R.id.etnewpassword, "newpass1");
        click(change, R.id.btn_create_new_password);
        awaitToast("Enter confirm Password");
        // "newpass2" differs from the already typed "newpass1" by one character, so only the
        // equality check can stop it.
        type(change, R.id.etconfirmpassword, "newpass2");
        click(change, R.id.btn_create_new_password);
        awaitToast("Password not matched.");
        assertTrue(BackendServer.requests().isEmpty());
    }
}
