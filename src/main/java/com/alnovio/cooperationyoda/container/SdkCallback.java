/*
 * Callback that chains registered callbacks. onCallback offers the result to them from the most
 * recently added backward and stops at the first whose onResult returns true; if none does, it
 * ends with its own onResult.
 */
package com.alnovio.cooperationyoda.container;

import java.util.ArrayList;
import java.util.List;

public abstract class SdkCallback<T> {

    private List<SdkCallback<T>> callbacks;

    public SdkCallback() {
        callbacks = new ArrayList<>();
    }

    public final void onCallback(int code, T result) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).onResult(code, result)) {
                return;
            }
        }
        onResult(code, result);

    }

    protected abstract boolean onResult(int code, T result);

    public void setCallback(SdkCallback<T> callback) {
        callbacks.add(callback);
    }
}
