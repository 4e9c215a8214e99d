/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * the receiving end of a marshaller, reached through its Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    Messenger getMessenger();

    void connect(Context context);

    void disconnect(Context context);
}
