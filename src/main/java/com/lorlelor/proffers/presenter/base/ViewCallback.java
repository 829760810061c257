/*
 * Declares a generic view callback with one no-argument method, onComplete.
 */
package com.lorlelor.proffers.presenter.base;

public interface ViewCallback<T> {
    public void onComplete();
}
