/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * one expected expansion file.
 */
package com.google.android.vending.expansion.downloader.impl;

public class DownloadInfo {
    public String mFileName;
    public long mTotalBytes;

    public DownloadInfo(String fileName, long totalBytes) {
        mFileName = fileName;
        mTotalBytes = totalBytes;
    }
}
