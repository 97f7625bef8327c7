package com.welneria.framework.gui;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Helpers for Swing: running code on the event dispatch thread, look-and-feel colors, borders, and
 * wiring of form components.
 */
public class GuiUtils {

    /**
     * Runs the code on the event dispatch thread and waits until it has run.
     */
    public static void runOnEdt(Runnable runnable) {
        // The supplier returns null, and that result is discarded.
        callOnEdt(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Computes a value on the event dispatch thread and waits for it; a runtime exception or error
     * thrown there is thrown here.
     */
    public static <T> T callOnEdt(Supplier<T> supplier) {
        if (SwingUtilities.isEventDispatchThread()) {
            // Runs directly when already on the EDT, because invokeAndWait throws when called from
            // it.
            return supplier.get();
        }
        // A one-element array, because the lambda cannot assign to a local variable.
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = supplier.get());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before giving up without a result.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            // A Supplier cannot throw checked exceptions, so any cause that is not a
            // RuntimeException is an Error.
            throw (Error)e.getCause();
        }
        // Unchecked cast; the value came from the Supplier of T.
        @SuppressWarnings("unchecked")
        T value = (T)result[0];
        return value;
    }

    /**
     * Runs the code later on the event dispatch thread, without waiting.
     */
    public static void invokeLater(Runnable runnable) {
        // Queued even when called on the EDT, so it runs after the events already pending.
        SwingUtilities.invokeLater(runnable);
    }

    public static Color panelBackground() {
        return UIManager.getColor("Panel.background");
    }

    public static Color getListBackground() {
        return UIManager.getColor("List.background");
    }

    /**
     * Adapts a color to the panel background so that it stands out: darker on a light background,
     * brighter on a dark one.
     */
    public static Color derive(Color color) {
        // A brightness above 0.5 counts as light: a white background has brightness 1.0, so the
        // color is made darker.
        float[] hsb = Color.RGBtoHSB(panelBackground().getRed(), panelBackground().getGreen(), panelBackground().getBlue(), null);
        return hsb[2] > 0.5f ? color.darker() : color.brighter();
    }

    public static Border createEmptyBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    /**
     * A button that opens a chooser for the field; it is enabled while the field is.
     */
    public static JButton createBrowseButton(Icon icon, JTextField field) {
        JButton button = new JButton(icon);
        button.setToolTipText(MessageBundle.get("browse.tooltip"));
        button.setEnabled(field.isEnabled());
        // Follows later changes to the field's enabled state.
        field.addPropertyChangeListener("enabled", e -> button.setEnabled(field.isEnabled()));
        return button;
    }

    /**
     * Makes the label the field's label, so that its mnemonic focuses the field.
     */
    public static JLabel labelFor(JLabel label, JComponent field) {
        label.setLabelFor(field);
        return label;
    }

    /**
     * Enables the component while the button is selected.
     */
    public static void bindEnabled(JComponent component, AbstractButton button) {
        component.setEnabled(button.isSelected());
        // Item events also fire when the selection is changed from code, so the component stays in
        // step.
        button.addItemListener(e -> component.setEnabled(button.isSelected()));
    }
}
