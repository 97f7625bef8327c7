package com.welneria.framework.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only label whose text wraps at word boundaries to the width it is given.
 */
public class WrappingLabel extends JTextArea {

    public WrappingLabel() {
        this("");
    }

    public WrappingLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        // Font and foreground come from the label defaults, since a text area otherwise uses its
        // own.
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
