package com.welneria.framework.gui;

import javax.swing.JLabel;

/**
 * A label that shows an HTML fragment, wrapped in the html element.
 */
public class HtmlLabel extends JLabel {

    public HtmlLabel(String html) {
        // The text is rendered as HTML, so any < or & in it acts as markup.
        super("<html>" + html + "</html>");
    }
}
