/*
 * Callback with no arguments that signals some operation has finished.
 */
package com.lorlelor.proffers.listener;

public interface FinishListener {
    public void onFinish();
}
