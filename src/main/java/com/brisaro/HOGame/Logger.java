/*
 * Logging stubs that accept messages and exceptions and discard them.
 */
package com.brisaro.HOGame;

class Logger {

    private static final String TAG = "HO";

    public static void logError(String ex, Exception e) {
    }

    public static void log(String str) {
    }
}
