package com.welneria.framework.gui;

import java.awt.Font;

/**
 * The wrapping bold text at the top of a dialog.
 */
public class HeaderLabel extends WrappingLabel {

    public HeaderLabel(String text) {
        super(text);
        // Bold version of the label's current font, keeping its family and size.
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
