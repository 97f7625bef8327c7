package com.welneria.framework.gui.views;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Shows views as tabs; the selected view is told when it becomes visible.
 */
public class ViewManager extends JTabbedPane {
    private final List<ViewListener> views = new ArrayList<>();

    public ViewManager() {
        addChangeListener(e -> {
            if (getSelectedIndex() >= 0) {
                views.get(getSelectedIndex()).onActivate();
            }
        });
    }

    public void addView(String title, ViewListener view) {
        views.add(view);
        addTab(title, (Component)view);
    }

    public <T> T getView(Class<T> viewClass) {
        for (ViewListener view : views) {
            if (viewClass.isInstance(view)) {
                return viewClass.cast(view);
            }
        }
        return null;
    }

    /**
     * The views are docked in one group.
     */
    public ViewManager getDockingModel() {
        return this;
    }

    public ViewManager getGroup(ViewListener view) {
        return this;
    }

    public List<ViewListener> getViews() {
        return views;
    }

    public void showView(ViewListener view) {
        int index = views.indexOf(view);
        if (index == getSelectedIndex()) {
            view.onActivate();
        } else {
            setSelectedIndex(index);
        }
    }
}
