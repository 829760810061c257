package com.lorlelor.proffers.presenter.impl.request;

import android.content.Context;

import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.contract.permission.PermissionHandler;
import com.lorlelor.proffers.presenter.base.BasePresenter;
import com.lorlelor.proffers.ui.fragment.HomeFragment;

public class NavigationPresenter extends BasePresenter {

    private Context appContext;

    private PermissionHandler.PermissionResultCallback permissionCallback;

    public NavigationPresenter(PermissionHandler.PermissionResultCallback permissionCallback, Context context) {
        super(permissionCallback, context);
        appContext = context;
        // appContext holds the same context as the inherited field.
        this.permissionCallback = permissionCallback;
    }

    public void openHome(){
        HomeFragment homeFragment = new HomeFragment();
        // Builds a new HomeFragment on each call. The callback must accept a null permissions
        // array, with Constants.fragHome naming the target.
        permissionCallback.showFragment(homeFragment, null, Constants.fragHome);
    }
}
