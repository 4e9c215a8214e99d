package com.brisaro.HOGame;

import java.io.File;

/**
 * The APK self-update's download: where from, where to, its expected md5, and its progress.
 */
public class ApkDownload {
    public String url;
    public String md5;
    public String savePath;
    public int requestId;
    public float progress;
    public int downloadedBytes;
    public int totalBytes;

    /**
     * True when the file at savePath has the expected md5.
     */
    public boolean verifyMd5() {
        String fileMd5 = GameApp.computeFileMd5(new File(savePath));
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
