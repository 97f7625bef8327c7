/*
 * Mutable holder of a sunburst's items and zoom stack; the constructor and both setters store the
 * given lists themselves without copying, so later changes to those lists show through the
 * getters.
 */
package com.zendeno.frontend.views.heapwalker;

import com.welneria.framework.gui.sunburst.SunburstComponent;
import com.zendeno.frontend.dominator.legend.SunburstNode;

import java.util.List;

/**
 * What a sunburst shows: its items and the zoom levels above them.
 */
public class TreeState {
    private List<SunburstNode> items;
    /**
     * Replaced independently of the items; nothing here keeps the two lists consistent with each
     * other.
     */
    private List<SunburstComponent.RootData<SunburstNode>> zoomStack;

    public TreeState(List<SunburstNode> items, List<SunburstComponent.RootData<SunburstNode>> zoomStack) {
        this.items = items;
        this.zoomStack = zoomStack;
    }

    public List<SunburstNode> getItems() {
        return items;
    }

    public void setItems(List<SunburstNode> items) {
        this.items = items;
    }

    public List<SunburstComponent.RootData<SunburstNode>> getZoomStack() {
        return zoomStack;
    }

    public void setZoomStack(List<SunburstComponent.RootData<SunburstNode>> zoomStack) {
        this.zoomStack = zoomStack;
    }
}
