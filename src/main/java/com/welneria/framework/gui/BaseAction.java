package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Base of the application's actions; the tool bar shows the tool bar text where one is set.
 */
public abstract class BaseAction extends AbstractAction {
    /**
     * Key under which the tool bar text is stored among the action's values.
     */
    public static final String TOOLBAR_TEXT = "toolbarText";

    public void setText(String text) {
        putValue(NAME, text);
    }

    public void setToolbarText(String text) {
        putValue(TOOLBAR_TEXT, text);
    }

    /**
     * A button for the tool bar; without text it shows only the icon, with the name as tool tip.
     */
    public JButton createButton(boolean showText) {
        JButton button = new JButton(this);
        button.setHideActionText(!showText);
        // A short description that is set stays the tool tip; the name is used only when there is
        // none.
        if (!showText && getValue(SHORT_DESCRIPTION) == null) {
            button.setToolTipText((String)getValue(NAME));
        }
        return button;
    }

    protected Window getParentWindow(ActionEvent event) {
        // Null when the event is null, its source is not a component, or the component is in no
        // window.
        Object source = event == null ? null : event.getSource();
        return source instanceof Component ? SwingUtilities.getWindowAncestor((Component)source) : null;
    }
}
