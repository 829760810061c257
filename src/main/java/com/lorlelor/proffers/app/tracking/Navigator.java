/*
 * Starts the activity for a screen id using the Context held by EventHandler, passing a custom
 * enter and exit animation as ActivityOptions. navigateWithBundle does the same but first copies
 * the given Bundle into the intent's extras.
 */
package com.lorlelor.proffers.app.tracking;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.screens.ScreenMapper;

public class Navigator {

    private static Navigator instance;

    private Navigator() {
    }

    public static Navigator getInstance() {
        if (instance == null)
            instance = new Navigator();
        return instance;
    }

    /**
     * Any exception is caught and printed, including an unknown screen id from ScreenMapper or a
     * null context, so a failed navigation leaves the current screen in place.
     */
    public void navigate(int screenId) {
        try {

            Intent intent = new Intent(EventHandler.getInstance().getContext(), ScreenMapper.getScreenClass(screenId));
            // makeCustomAnimation takes the enter animation first, then the exit animation.
            Bundle bundle=ActivityOptions.makeCustomAnimation(EventHandler.getInstance().getContext(), R.anim.animation_click, R.anim.animation_show).toBundle();
            EventHandler.getInstance().getContext().startActivity(intent,bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateWithBundle(int screenId,Bundle bundle) {
        try {

            Intent intent = new Intent(EventHandler.getInstance().getContext(), ScreenMapper.getScreenClass(screenId));
            intent.putExtras(bundle);
            // The data goes in the intent; the options carry the same animation as navigate.
            Bundle options=ActivityOptions.makeCustomAnimation(EventHandler.getInstance().getContext(), R.anim.animation_click, R.anim.animation_show).toBundle();
            EventHandler.getInstance().getContext().startActivity(intent, options);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
