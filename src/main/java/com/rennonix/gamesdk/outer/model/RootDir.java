package com.rennonix.gamesdk.outer.model;

import android.content.Context;

import java.io.File;

/**
 * The SDK's root directory, ttsdk under the app's files directory; one version directory per core
 * version lies in it.
 */
public class RootDir extends File {

    private RootDir(Context context) {
        super(context.getFilesDir(), "ttsdk");
        mkdirs();
    }

    public static RootDir getInstance(Context context) {
        return new RootDir(context);
    }
}
