package com.welneria.framework.gui.views;

import com.welneria.framework.gui.BaseAction;

import javax.swing.JComponent;

/**
 * An action of a view, bound by its name in the view's action map: its tool tip is its
 * description and it is enabled only while it is available.
 */
public abstract class ViewAction extends BaseAction {

    protected ViewAction(JComponent view, String name) {
        setText(name);
        view.getActionMap().put(name, this);
    }

    /**
     * The tool tip, or null for none.
     */
    public abstract String getDescription();

    protected abstract boolean isAvailable();

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isAvailable();
    }

    @Override
    public Object getValue(String key) {
        return SHORT_DESCRIPTION.equals(key) ? getDescription() : super.getValue(key);
    }
}
