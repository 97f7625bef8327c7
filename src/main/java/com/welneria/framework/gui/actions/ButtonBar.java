package com.welneria.framework.gui.actions;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A column of buttons beside a table: the top section below each other from the top, the bottom
 * section from the bottom.
 */
public class ButtonBar extends JPanel {
    public static final int SECTION_TOP = 0;
    public static final int SECTION_BOTTOM = 1;

    /**
     * One column with any number of rows and 5 pixels between them; GridLayout gives every button
     * in a section the same size.
     */
    private final JPanel top = new JPanel(new GridLayout(0, 1, 0, 5));
    private final JPanel bottom = new JPanel(new GridLayout(0, 1, 0, 5));

    public ButtonBar() {
        super(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(bottom, BorderLayout.SOUTH);
    }

    /**
     * Any section value other than SECTION_TOP goes to the bottom section.
     */
    public void addButton(JButton button, int section) {
        (section == SECTION_TOP ? top : bottom).add(button);
    }

    public void addSeparator(int section) {
        (section == SECTION_TOP ? top : bottom).add(new JSeparator());
    }
}
