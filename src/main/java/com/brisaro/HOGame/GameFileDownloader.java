package com.brisaro.HOGame;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service, named in the manifest.
 */
public class GameFileDownloader extends DownloaderService {
}
