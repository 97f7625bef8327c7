/*
 * Keeps a trigger's actions in order and maps them to an XML "actions" element, one child per
 * action named by its key; load turns each child name back into an action through
 * ActionType.fromKey.
 */
package com.zendeno.trigger;

import com.welneria.framework.config.LicenseBase;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ActionList extends LicenseBase {

    public static final String TAG = "actions";

    private List<TriggerAction> actions = new ArrayList<TriggerAction>();

    @Override
    public void save(Element parentElement) {
        Element actionsElement = new Element(TAG);
        for (TriggerAction action : actions) {
            Element actionElement = new Element(action.getKey());
            action.save(actionElement);
            actionsElement.addContent(actionElement);
        }
        addElement(actionsElement, parentElement);
    }

    @Override
    public void load(Element actionsElement) {
        super.load(actionsElement);
        // Load replaces the list rather than appending to it; children whose name matches no
        // action type are dropped.
        actions.clear();
        for (Element actionElement : actionsElement.getChildren()) {
            ActionType actionType = ActionType.fromKey(actionElement.getName());
            if (actionType != null) {
                TriggerAction action = actionType.createAction();
                action.load(actionElement);
                actions.add(action);
            }
        }
    }

    public void addActions(List<TriggerAction> actions) {
        this.actions.addAll(actions);
    }

    /**
     * Returns the live list, so edits to it change what save writes.
     */
    public List<TriggerAction> getActions() {
        return actions;
    }

    /**
     * Keeps the caller's list object itself, so the caller's later changes to it show up here.
     */
    public void setActions(List<TriggerAction> actions) {
        this.actions = actions;
    }
}
