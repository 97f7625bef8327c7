package com.zendeno.frontend.data.base;

import java.util.List;

/**
 * What a view shows: its expanded and selected rows and where it is scrolled to.
 */
public class ViewState {
    private final List<String> expansion;
    private final List<String> selection;
    private final int scrollPosition;

    /**
     * The lists are kept as passed, without a copy, so later changes by the caller show in this
     * state.
     */
    public ViewState(List<String> expansion, List<String> selection, int scrollPosition) {
        this.expansion = expansion;
        this.selection = selection;
        this.scrollPosition = scrollPosition;
    }

    public List<String> getExpansion() {
        return expansion;
    }

    public List<String> getSelection() {
        return selection;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }
}
