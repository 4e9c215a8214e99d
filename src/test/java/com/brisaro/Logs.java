package com.brisaro;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What was logged under a tag, as the stand-ins report what they were told. */
public final class Logs {

    private Logs() {
    }

    public static List<String> of(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
