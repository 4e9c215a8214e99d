package com.rennonix.gamesdk.outer;

/**
 * Told how an operation of the core ended: code 0 is success.
 */
public interface IOperateCallback {

    void onCallback(int code, String msg);
}
