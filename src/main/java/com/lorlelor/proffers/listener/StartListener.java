/*
 * Callback with no arguments that signals some operation has started.
 */
package com.lorlelor.proffers.listener;

public interface StartListener {
    public void onStart();
}
