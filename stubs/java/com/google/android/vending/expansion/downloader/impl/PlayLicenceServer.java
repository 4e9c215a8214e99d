/*
 * Stand-in for Google Play's licence server, which the downloader asks for the app's expansion
 * files: a licence server can't be had here, so it always refuses.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;

class PlayLicenceServer {

    static boolean allowsDownload(Context context) {
        return false;
    }
}
