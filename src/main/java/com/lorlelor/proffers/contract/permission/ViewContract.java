/*
 * Groups view interfaces; SplashView declares no methods and serves only as a type.
 */
package com.lorlelor.proffers.contract.permission;

public interface ViewContract {
    public interface SplashView {
    }
}
