package com.brisaro.HOGame;

/**
 * One file of the resource update queue; it is tried again after a failure.
 */
public class DownloadItem extends ApkDownload {
    public int retryCount;
}
