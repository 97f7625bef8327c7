/*
 * Lists four view kinds. Each holds a message key, and getTitle looks up the localized text for it
 * on every call.
 */
package com.zendeno.frontend.views;

import com.zendeno.frontend.Messages;

public enum ViewKind {
    CALL_TREE("call.tree.view.title"),
    COMPLEXITY_ANALYSIS("complexity.view.title"),
    CURRENT_MONITORS("current.monitors.view.title"),
    MONITOR_HISTORY("monitor.history.view.title");

    private final String title;

    ViewKind(String title) {
        this.title = title;
    }

    public String getTitle() {
        return Messages.get(title);
    }
}
