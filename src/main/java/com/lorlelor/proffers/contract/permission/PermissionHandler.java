package com.lorlelor.proffers.contract.permission;

import android.support.v4.app.Fragment;

public interface PermissionHandler {
    /**
     * Receives a fragment plus a type key. NavigationPresenter passes a null array here.
     */
    public interface PermissionResultCallback{
        public void showFragment(Fragment fragment, String[] str, String permissionsType);
    }
}
