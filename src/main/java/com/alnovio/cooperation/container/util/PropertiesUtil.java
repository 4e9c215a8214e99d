package com.alnovio.cooperation.container.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes single keys of a properties file; the other keys of the file are kept.
 */
public class PropertiesUtil {

    private static Properties load(File file) {
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    public static void setProperties(File file, String key, String value) {
        Properties props = load(file);
        props.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file or the key is missing.
     */
    public static String getProperties(File file, String key) {
        return load(file).getProperty(key);
    }
}
