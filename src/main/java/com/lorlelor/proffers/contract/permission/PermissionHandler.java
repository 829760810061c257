package com.lorlelor.proffers.contract.permission;

import android.support.v4.app.Fragment;

public interface PermissionHandler {
    /**
     * Receives a fragment, its arguments and its title. NavigationPresenter passes null arguments.
     */
    public interface PermissionResultCallback{
        public void showFragment(Fragment fragment, String[] arguments, String title);
    }
}
