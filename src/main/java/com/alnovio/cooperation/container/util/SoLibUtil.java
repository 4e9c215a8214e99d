package com.alnovio.cooperation.container.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a plugin APK's native libraries, those of the first of the device's ABIs that the APK
 * holds, into the plugin's lib directory.
 */
public class SoLibUtil {

    public static boolean releaseSoFile(Context context, File apk, String libDir) {
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(prefix) && name.endsWith(".so")) {
                        found = true;
                        File dest = new File(libDir, name.substring(prefix.length()));
                        if (!FileUtils.copytoFile(zip.getInputStream(entry), dest)) {
                            return false;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
