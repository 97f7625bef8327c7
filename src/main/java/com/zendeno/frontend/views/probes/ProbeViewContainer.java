package com.zendeno.frontend.views.probes;

import com.welneria.framework.gui.views.ViewListener;
import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.frontend.MainPanel;

/**
 * The tab of a probe in the session window, with the probe's views as tabs of its own.
 */
public class ProbeViewContainer extends ViewManager implements ViewListener {
    private final MainPanel mainPanel;

    public ProbeViewContainer(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    /**
     * The probe's views are selected by their tabs.
     */
    public ProbeViewContainer getViewSelector() {
        // The container itself selects among the probe's views.
        return this;
    }

    public void select(Class<? extends ViewListener> viewClass) {
        showView(getView(viewClass));
    }

    /**
     * Shows this tab in the session window and the window in front.
     */
    public void bringToFront() {
        // The tab is selected before the window is brought forward.
        mainPanel.getViewRegistry().getViewManager().showView(this);
        mainPanel.bringToFront();
    }

    @Override
    public void onActivate() {
        // Without a selected tab the index is -1 and no view is activated; only the selected view
        // gets activation.
        if (getSelectedIndex() >= 0) {
            getViews().get(getSelectedIndex()).onActivate();
        }
    }
}
