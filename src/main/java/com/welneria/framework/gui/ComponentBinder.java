package com.welneria.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds keys to components.
 */
public class ComponentBinder {

    /**
     * The key as a suffix for a tool tip, like " (Shift+Enter)".
     */
    public static String getKeyStrokeText(KeyStroke keyStroke) {
        // Empty when there are no modifiers, so a plain key gives only " (Enter)".
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.isEmpty() ? key : modifiers + "+" + key) + ")";
    }

    /**
     * Runs the listener when the key is pressed in the target component under the given JComponent.WHEN_*
     * condition; the event's source is the given source component.
     */
    public static void registerKeyAction(int condition, JComponent source, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        // The listener gets a new event whose source is the given component, not the component
        // that holds the binding.
        target.registerKeyboardAction(event -> listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, event.getActionCommand())),
            KeyStroke.getKeyStroke(keyCode, modifiers), condition);
    }
}
