/*
 * Maps a numeric screen id to the activity or dialog class that shows it, and throws
 * IllegalStateException for any id not listed. Navigator builds its intents from the returned
 * class, so these ids must match the ones EventHandler passes to Navigator.
 */
package com.lorlelor.proffers.app.screens;

import com.lorlelor.proffers.rating.RatingDialog;
import com.lorlelor.proffers.ui.activity.ChangePasswordActivity;
import com.lorlelor.proffers.ui.activity.ForgotPasswordActivity;
import com.lorlelor.proffers.ui.activity.ForgotVerificationActivity;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.ui.activity.LoginActivity;
import com.lorlelor.proffers.ui.activity.MobileVerificationActivity;
import com.lorlelor.proffers.ui.activity.SignupActivity;
import com.lorlelor.proffers.ui.activity.StoreDescriptionActivity;
import com.lorlelor.proffers.ui.activity.VerificationActivity;

public class ScreenMapper {

    /**
     * Example: 1003 returns StoreDescriptionActivity.class, while 1004 has no case and throws. The
     * returned Class is raw, so callers get no type check on it.
     */
    public static Class getScreenClass(int screenId) {
        Class clazz;
        switch (screenId) {

            // 104 is the only id here outside the range 1001 to 1015.
            case 104:
                clazz = RatingDialog.class;
                break;

            case 1001:
                clazz = LoginActivity.class;
                break;
            case 1002:
                clazz = HomeActivity.class;
                break;

            case 1003:
                clazz = StoreDescriptionActivity.class;
                break;

            case 1010:
                clazz = SignupActivity.class;
                break;
            case 1011:
                clazz = ForgotPasswordActivity.class;
                break;
            case 1012:
                clazz = VerificationActivity.class;
                break;
            case 1013:
                clazz = ChangePasswordActivity.class;
                break;
            case 1014:
                clazz = MobileVerificationActivity.class;
                break;
            case 1015:
                clazz = ForgotVerificationActivity.class;
                break;





            default:
                // When called from Navigator, this exception is caught and printed there.
                throw new IllegalStateException("Invalid screen id");

        }
        return clazz;
    }

}
