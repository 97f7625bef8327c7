package com.zendeno.frontend.common.view;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box for each filter option, all selected at first; the action runs on each change.
 */
public class FilterChoices<T extends FilterOption> extends JPanel {
    private final Map<T, JCheckBox> boxes = new LinkedHashMap<>();

    public FilterChoices(T[] options, Runnable action) {
        for (T option : options) {
            JCheckBox box = new JCheckBox(option.toString(), true);
            // Runs on every click, whether it selects or clears the box.
            box.addActionListener(e -> action.run());
            // The map keeps the options' order, and the panel shows the boxes in the same order.
            boxes.put(option, box);
            add(box);
        }
    }

    public boolean isSelected(T option) {
        JCheckBox box = boxes.get(option);
        // An option without a box counts as selected, like the boxes' initial state.
        return box == null || box.isSelected();
    }
}
