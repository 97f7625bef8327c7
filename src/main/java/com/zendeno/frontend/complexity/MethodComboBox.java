package com.zendeno.frontend.complexity;

import com.zendeno.config.method.MethodKey;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The methods that complexity recording has been configured for, to choose the one the chart
 * shows.
 */
public class MethodComboBox extends JComboBox<MethodKey> {

    /**
     * Selects the method, added to the list if it is new; false for no method.
     */
    public boolean selectMethod(MethodKey method) {
        if (method == null) {
            return false;
        }
        // Assumes the default model of JComboBox. Methods already listed, as compared by equals,
        // are not added twice.
        if (((DefaultComboBoxModel<MethodKey>)getModel()).getIndexOf(method) < 0) {
            addItem(method);
        }
        setSelectedItem(method);
        return true;
    }

    /**
     * Selects the method of the name as {@link MethodKey#toString()} gives it; without a name, the
     * selection stays. False and a message on standard error if there is no such method or none is
     * selected.
     */
    public boolean selectMethod(String name) {
        if (name == null) {
            // Without a name, the result only says whether anything is selected.
            return getSelected() != null;
        }
        for (int i = 0; i < getItemCount(); i++) {
            // Matches by text, and the first match wins.
            if (getItemAt(i).toString().equals(name)) {
                setSelectedIndex(i);
                return true;
            }
        }
        // The selection stays as it was.
        System.err.println(ComplexityMessages.get("method.0.not.found.console", name));
        return false;
    }

    public MethodKey getSelected() {
        return (MethodKey)getSelectedItem();
    }
}
