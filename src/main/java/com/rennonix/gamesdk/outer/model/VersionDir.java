package com.rennonix.gamesdk.outer.model;

import java.io.File;

/**
 * One core version's directory: pre.apk and the directory its dex is optimised into.
 */
public class VersionDir extends File {

    public VersionDir(RootDir rootDir, String version) {
        super(rootDir, version);
        mkdirs();
    }

    public File getPreApk() {
        return new File(this, "pre.apk");
    }

    public File getPreApkDir() {
        File dir = new File(this, "pre_opt");
        dir.mkdirs();
        return dir;
    }
}
