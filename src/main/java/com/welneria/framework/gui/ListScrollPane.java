package com.welneria.framework.gui;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A scroll pane around a list.
 */
public class ListScrollPane extends JScrollPane {

    /**
     * The list becomes the viewport's view; nothing else is set.
     */
    public ListScrollPane(JList<?> list) {
        super(list);
    }
}
