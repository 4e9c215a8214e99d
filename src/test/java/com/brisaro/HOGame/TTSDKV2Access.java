package com.brisaro.HOGame;

import com.alnovio.cooperation.container.TTSDKV2;

/** What the channel SDK reports of the signed-in account. */
final class TTSDKV2Access {

    static String uid() {
        return TTSDKV2.getInstance().getUid();
    }

    static String session() {
        return TTSDKV2.getInstance().getSession();
    }
}
