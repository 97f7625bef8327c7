package com.welneria.framework.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import javax.swing.UIManager;

/**
 * Refreshes what a component took from the look and feel when the look and feel changes, for as
 * long as the component is in use.
 */
public class ThemeRefresher {

    public static <T> void register(T component, Consumer<T> refresher) {
        // Held weakly so the UIManager listener does not keep the component alive.
        WeakReference<T> reference = new WeakReference<>(component);
        UIManager.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                T target = reference.get();
                if (target == null) {
                    // The listener removes itself at the first property change after the component
                    // is collected, and stays registered until then.
                    UIManager.removePropertyChangeListener(this);
                } else if ("lookAndFeel".equals(event.getPropertyName())) {
                    refresher.accept(target);
                }
            }
        });
    }
}
