/*
 * Gives each action category a label read from ConfigMessages when the enum initializes;
 * ActionType calls describe to pair that label with its own display name.
 */
package com.zendeno.trigger;

import com.zendeno.config.ConfigMessages;

public enum ActionCategory {
    RECORDING(ConfigMessages.get("action.category.recording")),
    TRIGGER_DUMPS(ConfigMessages.get("action.category.dumps")),
    SAVING(ConfigMessages.get("action.category.saving")),
    METHOD_RELATED(ConfigMessages.get("action.category.method.related")),
    EXECUTION(ConfigMessages.get("action.category.execution")),
    GENERAL(ConfigMessages.get("action.category.general"));

    private final String label;

    private ActionCategory(String label) {
        this.label = label;
    }

    /**
     * Index 0 holds this category's label and index 1 the action type's display name, which
     * ActionType.toString returns.
     */
    public String[] describe(ActionType actionType) {
        return new String[]{label, actionType.toString()};
    }

    @Override
    public String toString() {
        return label;
    }
}
