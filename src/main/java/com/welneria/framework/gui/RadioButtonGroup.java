package com.welneria.framework.gui;

import java.awt.event.ItemListener;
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
    /**
     * Insertion order follows the values array, which addTo and getSelected rely on.
     */
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();

    /**
     * Values must not be null; an equal value later in the array replaces the earlier one's button
     * in the map, though both stay in the group.
     */
    public RadioButtonGroup(E[] values) {
        for (E value : values) {
            JRadioButton button = new JRadioButton(value.toString());
            group.add(button);
            buttons.put(value, button);
        }
    }

    /**
     * Tells the listener when a button is selected or deselected.
     */
    public void addItemListener(ItemListener listener) {
        for (JRadioButton button : buttons.values()) {
            button.addItemListener(listener);
        }
    }

    /**
     * Null for a value that was not given to the constructor.
     */
    public JRadioButton getButton(E value) {
        return buttons.get(value);
    }

    /**
     * Throws NullPointerException for a value that was not given to the constructor.
     */
    public void select(E value) {
        buttons.get(value).setSelected(true);
    }

    /**
     * The value of the selected button, null while none is.
     */
    public E getSelected() {
        // The ButtonGroup allows at most one selected button, so the first match is the only one.
        return buttons.entrySet().stream().filter(entry -> entry.getValue().isSelected()).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public boolean isSelected(E value) {
        return buttons.get(value).isSelected();
    }

    /**
     * Adds the buttons in the order of the values; the panel's layout places them.
     */
    public void addTo(JPanel panel) {
        addTo(panel, "");
    }

    /**
     * Adds the buttons with the layout constraints.
     */
    public void addTo(JPanel panel, String constraints) {
        for (JRadioButton button : buttons.values()) {
            panel.add(button, constraints);
        }
    }
}
