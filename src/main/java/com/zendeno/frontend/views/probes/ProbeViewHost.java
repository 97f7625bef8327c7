package com.zendeno.frontend.views.probes;

import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.agent.probe.ProbeDescriptor;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.data.base.ViewHost;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host of a probe's views in a session window: it adds the probe's tab and switches the
 * probe's recording in the profiled JVM, with the probe's id as the agent command.
 */
public class ProbeViewHost implements ViewHost {
    private final MainPanel mainPanel;
    private final ProbeDescriptor probe;
    private final ProbeViewContainer container;
    private boolean active;

    public ProbeViewHost(MainPanel mainPanel, ProbeDescriptor probe) {
        this.mainPanel = mainPanel;
        this.probe = probe;
        // Building a host registers it and adds the probe's tab, titled with the probe's name.
        container = new ProbeViewContainer(mainPanel);
        mainPanel.getViewRegistry().register(this);
        mainPanel.getViewRegistry().getViewManager().addView(probe.getName(), container);
    }

    public void addView(String title, ViewListener view) {
        container.addView(title, view);
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    public ProbeDescriptor getProbe() {
        return probe;
    }

    public ProbeViewContainer getProbeSection() {
        return container;
    }

    public <T> T getView(Class<T> viewClass) {
        return container.getView(viewClass);
    }

    /**
     * Whether the probe records.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        try {
            // Sends "true" or "false" under the probe's id.
            mainPanel.getConnection().getAgent().send(probe.getId(), String.valueOf(active));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Changed only after the send succeeded; on an IO failure the flag keeps its old value.
        this.active = active;
    }

    public void refresh() {
        // Only repaints the tab; no data is reloaded.
        container.repaint();
    }
}
