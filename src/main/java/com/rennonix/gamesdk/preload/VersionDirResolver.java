/*
 * Scans the SDK root for directories whose names are only digits and returns a VersionDir for the
 * largest number, logging the choice in debug mode.
 */
package com.rennonix.gamesdk.preload;

import android.content.Context;

import com.rennonix.gamesdk.outer.model.RootDir;
import com.rennonix.gamesdk.outer.model.VersionDir;
import com.rennonix.gamesdk.outer.util.Log;

import java.io.File;

/**
 * Picks the core version to load: the highest numbered version directory under the root, or
 * version 1 when there is none yet.
 */
public class VersionDirResolver {

    private static final String DEFAULT_VERSION = "1";

    private boolean isDebugMode;
    private RootDir rootDir;

    public VersionDirResolver(Context context, boolean isDebugMode, RootDir rootDir) {
        this.isDebugMode = isDebugMode;
        this.rootDir = rootDir;
    }

    public VersionDir getVersionDir() {
        // -1 means no numeric directory has been seen yet. Directories 2, 10 and tmp give 10,
        // because names are compared as integers, not as strings.
        int newest = -1;
        File[] files = rootDir.listFiles();
        // listFiles gives null when the root can't be listed, and that case is treated like an
        // empty root.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().matches("\\d+")) {
                    newest = Math.max(newest, Integer.parseInt(file.getName()));
                }
            }
        }
        // With no numeric directory the default "1" is used; the VersionDir constructor creates
        // that directory.
        String version = newest < 0 ? DEFAULT_VERSION : String.valueOf(newest);
        if (isDebugMode) {
            Log.d("TTSDK: VersionDirResolver", "version " + version + " in " + rootDir);
        }
        return new VersionDir(rootDir, version);
    }
}
