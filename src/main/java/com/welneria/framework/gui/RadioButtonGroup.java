package com.welneria.framework.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One radio button for each value, in one button group; a button's text is its value's toString.
 */
public class RadioButtonGroup<E> {
    private final ButtonGroup group = new ButtonGroup();
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();

    public RadioButtonGroup(E[] values) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(value.toString());
            group.add(button);
            buttons.put(value, button);
        }
    }

    public JRadioButton getButton(E value) {
        return buttons.get(value);
    }

    public void select(E value) {
        buttons.get(value).setSelected(true);
    }

    public boolean isSelected(E value) {
        return buttons.get(value).isSelected();
    }

    /**
     * Adds the buttons in the order of the values; the panel's layout places them.
     */
    public void addTo(JPanel panel) {
        for (JRadioButton button : buttons.values()) {
            panel.add(button);
        }
    }
}
