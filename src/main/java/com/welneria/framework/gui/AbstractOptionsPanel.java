package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that edits one options object. The options are kept under the panel's key for the
 * program's run, so that the next panel of the same key starts with them, and each change goes
 * to the panel's listeners.
 */
public abstract class AbstractOptionsPanel extends JPanel {
    /**
     * Static, so the options of a key are shared by every panel of that key for the program's run.
     */
    private static final Map<String, Object> STORED_OPTIONS = new ConcurrentHashMap<>();
    private final List<Consumer<Object>> listeners = new ArrayList<>();
    private ContentPanel contentPanel;

    /**
     * The panel that holds the option components; registered components are enabled and
     * disabled with the options panel.
     */
    public static class ContentPanel extends JPanel {
        private final List<JComponent> components = new ArrayList<>();

        public void registerComponent(JComponent component) {
            components.add(component);
        }
    }

    protected AbstractOptionsPanel() {
        super(new BorderLayout());
    }

    /**
     * Builds the panel and shows the kept or default options; subclasses call it once their
     * fields are set.
     */
    protected void initialize() {
        createComponents();
        contentPanel = new ContentPanel();
        layoutComponents(contentPanel);
        add(contentPanel, BorderLayout.CENTER);
        // Applied only after layout, so the components exist. A kept value takes precedence over
        // the default.
        applyOptions(getOptions());
    }

    public Object getOptions() {
        Object stored = STORED_OPTIONS.get(getOptionsKey());
        // The kept value is cast to the options class, so two panel kinds sharing a key but not a
        // class fail here. It passes through toOptions before use.
        return stored != null ? toOptions(getOptionsClass().cast(stored)) : getDefaultValue();
    }

    public void addOptionsListener(Consumer<Object> listener) {
        listeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Before initialize there is no content panel, so only the panel itself changes.
        if (contentPanel != null) {
            contentPanel.components.forEach(component -> component.setEnabled(enabled));
        }
    }

    /**
     * The listener that the option components call when they change.
     */
    protected ActionListener getChangeListener() {
        return event -> {
            // Every change is kept and sent at once. A null result cannot be kept, as
            // ConcurrentHashMap refuses null values.
            Object options = collectOptions();
            STORED_OPTIONS.put(getOptionsKey(), options);
            // Only this panel's listeners hear of it; other panels of the key see the change when
            // they next read it.
            listeners.forEach(listener -> listener.accept(options));
        };
    }

    protected abstract Class<?> getOptionsClass();

    protected abstract String getOptionsKey();

    protected abstract Object toOptions(Object object);

    protected abstract void applyOptions(Object object);

    protected abstract Object collectOptions();

    protected abstract Object getDefaultValue();

    protected abstract void createComponents();

    protected abstract void layoutComponents(ContentPanel contentPanel);
}
