package com.alnovio.cooperation.container;

/**
 * The channel SDK's result callback. onResult is declared again here so that TTSDKV2, in this
 * package, can call it; implementations report through onCallback.
 */
public abstract class SdkCallback<T> extends com.alnovio.cooperationyoda.container.SdkCallback<T> {

    @Override
    protected abstract boolean onResult(int code, T result);
}
