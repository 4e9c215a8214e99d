/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * expansion file names and places, and the texts of the download screen.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

public class Helpers {

    /**
     * main.<version>.<package>.obb or patch.<version>.<package>.obb
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * The expansion files' folder: Android/obb/<package> on the shared storage.
     */
    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + "/" + fileName;
    }

    /**
     * True when the file is there with the given size; a file of another size is deleted when
     * deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    /**
     * Free bytes of the volume that holds path; the nearest existing parent is measured.
     */
    public static long getAvailableBytes(File path) {
        File existing = path;
        while (!existing.exists() && existing.getParentFile() != null) {
            existing = existing.getParentFile();
        }
        return new StatFs(existing.getPath()).getAvailableBytes();
    }

    /**
     * Kilobytes a second from bytes a millisecond, as "12.34".
     */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /**
     * "h:mm:ss", or "mm:ss" under an hour.
     */
    public static String getTimeRemaining(long timeRemainingMillis) {
        long seconds = timeRemainingMillis / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "1.50MB / 10.00MB"
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
