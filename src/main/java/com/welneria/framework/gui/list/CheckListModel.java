/*
 * A fixed list model over a copy of the given items, paired with a CheckBoxList whose check box
 * selection model decides which items count as selected. getSelectedItems walks every index and
 * collects the items whose box is checked, in list order.
 */
package com.welneria.framework.gui.list;

import com.jidesoft.swing.CheckBoxList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The items of a check box list; the selected items are those whose box is checked.
 */
public class CheckListModel<T> extends AbstractListModel<T> {
    private final List<T> items;
    private final CheckBoxList list;

    public CheckListModel(List<T> items, CheckBoxList list) {
        // Copied, so later changes to the caller's list do not alter the model without list
        // events.
        this.items = new ArrayList<>(items);
        this.list = list;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public T getElementAt(int index) {
        return items.get(index);
    }

    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (list.getCheckBoxListSelectionModel().isSelectedIndex(i)) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }
}
