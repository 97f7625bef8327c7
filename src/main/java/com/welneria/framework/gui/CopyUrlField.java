package com.welneria.framework.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTextField;

/**
 * A read-only field with a URL, which the user can select or copy to the clipboard.
 */
public class CopyUrlField extends JTextField {

    public CopyUrlField(String url) {
        super(url);
        setEditable(false);
    }

    public void copy() {
        // Copies the whole text, whatever is selected; no owner is told when the clipboard is
        // lost.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getText()), null);
    }
}
