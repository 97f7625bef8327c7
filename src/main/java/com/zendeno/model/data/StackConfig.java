package com.zendeno.model.data;

import com.zendeno.model.SettingsEvent;
import com.zendeno.shared.config.views.ViewConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The stack settings of a view, kept under the view's settings key: whether the owning thread's
 * stack is shown beside the waiting thread's. Listeners hear of each change.
 */
public class StackConfig extends ViewConfig {
    private final String settingsKey;
    /**
     * Copy-on-write, so a listener may add listeners while an event goes out without breaking the
     * loop.
     */
    private final List<Consumer<SettingsEvent>> listeners = new CopyOnWriteArrayList<>();
    private boolean showOwning = true;

    public StackConfig(String settingsKey) {
        // Line numbers are always on for stack views.
        super(true);
        this.settingsKey = settingsKey;
    }

    public String getSettingsKey() {
        return settingsKey;
    }

    public void addListener(Consumer<SettingsEvent> listener) {
        listeners.add(listener);
    }

    public boolean isShowOwning() {
        return showOwning;
    }

    public void setShowOwning(boolean showOwning) {
        this.showOwning = showOwning;
        // Listeners hear of every call, even when the value has not changed.
        SettingsEvent event = new SettingsEvent(settingsKey);
        listeners.forEach(listener -> listener.accept(event));
    }
}
