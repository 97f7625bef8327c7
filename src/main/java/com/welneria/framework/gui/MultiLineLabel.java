package com.welneria.framework.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries to the width it is given.
 */
public class MultiLineLabel extends JTextArea {

    public MultiLineLabel() {
        setEditable(false);
        setFocusable(false);
        // Transparent like a label, so the parent's background shows through.
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // A text area otherwise uses its own font, not the label font.
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public MultiLineLabel(String text) {
        this();
        setText(text);
    }
}
