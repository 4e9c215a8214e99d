/*
 * Declares the live-video SDK: prepare with an app id and public key, log in, then create,
 * maximise and close its window. It also covers dev mode, font and close-callback settings, and
 * forwarding the host activity's lifecycle calls. Results come back through the nested one-method
 * callback interfaces.
 */
package com.rennonix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The live-video SDK. YodaSDK is its proxy; the core plugin's entry class implements it.
 */
public interface IYodaSDK {

    /**
     * An outcome: code 0 is success.
     */
    class YodaError {
        public final int code;
        public final String message;

        public YodaError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            // Prints as YodaError{code, message}, for example YodaError{0, ok}.
            return "YodaError{" + code + ", " + message + '}';
        }
    }

    interface PrepareRsp {
        void onPrepared();
    }

    interface LoginRsp {
        void onResult(YodaError error);
    }

    interface CreateWindowRsp {
        void onResult(YodaError error);
    }

    interface CloseRsp {
        void onClose();
    }

    /**
     * This overload takes no PrepareRsp; the next one adds it.
     */
    void prepare(Context context, int appId, String publicKey);

    void prepare(Context context, int appId, String publicKey, PrepareRsp rsp);

    void login(Context context, String guid, String openId, String token, LoginRsp rsp);

    void createWindow(Context context, CreateWindowRsp rsp);

    void maximizeWindow();

    void close();

    boolean isCreatedWindow();

    String getVersionInfo();

    void setDevMode(int mode);

    void setFontPath(Context context, String fullPath);

    void setOnCloseCallback(CloseRsp rsp);

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause();

    void onPause(Activity activity);

    void onResume();

    void onResume(Activity activity);
}
