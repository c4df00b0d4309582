/*
 * Stand-in for the AppsFlyer SDK's debug log queue (an ad service; not rebuilt): keeps the pushed
 * lines in memory.
 */
package com.appsflyer;

import java.util.ArrayList;
import java.util.List;

public class DebugLogQueue {
    private static final DebugLogQueue INSTANCE = new DebugLogQueue();
    public final List<String> lines = new ArrayList<>();

    public static DebugLogQueue getInstance() {
        return INSTANCE;
    }

    public void push(String line) {
        lines.add(line);
    }
}
