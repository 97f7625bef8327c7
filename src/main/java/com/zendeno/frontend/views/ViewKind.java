package com.zendeno.frontend.views;

import com.zendeno.frontend.Messages;

public enum ViewKind {
    CALL_TREE("call.tree.view.title");

    private final String title;

    ViewKind(String title) {
        this.title = title;
    }

    public String getTitle() {
        return Messages.get(title);
    }
}
