/*
 * Base for a configured trigger: persisted flags, a group id, a description mode and an ordered
 * ActionList, with subclasses supplying the automatic description through createDescription.
 * Setters notify property-change listeners. load and save use ConfigNode's typed read and write
 * helpers and delegate the actions to ActionList. writeLog emits one report section per action
 * whose type ActionType can resolve.
 */
package com.zendeno.trigger;

import com.welneria.codeeditor.common.CodeEditorException;
import com.welneria.framework.config.LicenseBase;
import com.zendeno.config.ConfigMessages;
import com.zendeno.config.ConfigNode;
import com.zendeno.config.report.ReportWriter;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

import org.jdom2.Element;

public abstract class Trigger extends ConfigNode {
    public static final DescriptionType DEFAULT_DESCRIPTION_TYPE = DescriptionType.AUTOMATIC;
    public static final String DEFAULT_GROUP_ID = "";

    /**
     * Set only by the constructors; TriggerList uses it as the XML element name and resolves it
     * back through TriggerType.fromKey.
     */
    private String name;
    private boolean enabled = true;
    private boolean useGroupId = false;
    private String groupId = DEFAULT_GROUP_ID;
    private DescriptionType descriptionType = DEFAULT_DESCRIPTION_TYPE;
    private String manualDescription = "";

    private ActionList actions = new ActionList();

    /**
     * No setter here resets this cache. clearCachedDescription must run after the data read by
     * createDescription changes, or getDescription keeps returning the old text.
     */
    private String cachedDescription = null;

    protected Trigger(String name) {
        this.name = name;
    }

    /**
     * Appends the given actions to the fresh ActionList; the list object passed in is not kept.
     */
    public Trigger(String name, List<TriggerAction> actions) {
        this(name);
        this.actions.addActions(actions);
    }

    public void clearCachedDescription() {
        cachedDescription = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        firePropertyChange("enabled", this.enabled, enabled);
        this.enabled = enabled;
    }

    public boolean isUseGroupId() {
        return useGroupId;
    }

    public void setUseGroupId(boolean useGroupId) {
        firePropertyChange("useGroupId", this.useGroupId, useGroupId);
        this.useGroupId = useGroupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        firePropertyChange("groupId", this.groupId, groupId);
        this.groupId = groupId;
    }

    /**
     * Returns the live list. After load swaps in a new ActionList, a list obtained earlier no
     * longer belongs to this trigger.
     */
    public List<TriggerAction> getActions() {
        return actions.getActions();
    }

    public void setActions(List<TriggerAction> actions) {
        this.actions.setActions(actions);
    }

    public DescriptionType getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(DescriptionType descriptionType) {
        firePropertyChange("descriptionType", this.descriptionType, descriptionType);
        this.descriptionType = descriptionType;
    }

    public String getManualDescription() {
        return manualDescription;
    }

    public void setManualDescription(String manualDescription) {
        firePropertyChange("manualDescription", this.manualDescription, manualDescription);
        this.manualDescription = manualDescription;
    }

    public String getName() {
        return name;
    }

    @Override
    public void load(Element parentElement) {
        super.load(parentElement);

        enabled = readBoolean(parentElement, "enabled", enabled);
        groupId = readString(parentElement, "groupId", groupId);
        useGroupId = readBoolean(parentElement, "useGroupId", useGroupId);
        descriptionType = (DescriptionType) readEnum(parentElement, "descriptionType", descriptionType);
        manualDescription = readString(parentElement, "manualDescription", manualDescription);

        // Actions are replaced only when an actions child exists; otherwise the previous actions
        // stay. The new list is fully loaded before it is swapped in.
        Element actionsElement = parentElement.getChild(ActionList.TAG);
        if (actionsElement != null) {
            ActionList actions = new ActionList();
            actions.load(actionsElement);
            this.actions = actions;
        }
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);

        // Each write also passes the field's initial value as its default.
        writeBoolean(parentElement, "enabled", enabled, true);
        writeString(parentElement, "groupId", groupId, DEFAULT_GROUP_ID);
        writeBoolean(parentElement, "useGroupId", useGroupId, false);
        writeEnum(parentElement, "descriptionType", descriptionType, DEFAULT_DESCRIPTION_TYPE);
        writeString(parentElement, "manualDescription", manualDescription, "");
        actions.save(parentElement);
    }

    protected abstract String createDescription();

    public void addListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    /**
     * Manual mode returns the typed text and ignores the cache. Automatic mode builds the text
     * once and reuses it until clearCachedDescription runs.
     */
    public String getDescription() {
        if (descriptionType == DescriptionType.MANUAL) {
            return manualDescription;
        } else {
            if (cachedDescription == null) {
                cachedDescription = createDescription();
            }
            return cachedDescription;
        }
    }

    public Trigger copy() {
        // Calls ConfigNode's copyNode through super rather than the override below, so copy,
        // copyNode and copyBean all reach the superclass copy without recursing.
        return (Trigger) super.copyNode();
    }

    /**
     * Actions whose class ActionType cannot match exactly are left out of the log.
     */
    public void writeLog(ReportWriter reportWriter) throws IOException, CodeEditorException {
        for (TriggerAction action : actions.getActions()) {
            ActionType type = ActionType.fromAction(action);
            if (type != null) {
                reportWriter.beginSection(type.toString());
                writeAction(action, reportWriter);
                reportWriter.endSection();
            }
        }
    }

    /**
     * Hook that lets subclasses change how one action is written inside its section.
     */
    protected void writeAction(TriggerAction action, ReportWriter reportWriter) throws IOException, CodeEditorException {
        action.writeLog(reportWriter);
    }

    /**
     * Wraps the localized label in square brackets.
     */
    protected String noParametersLabel() {
        return "[" + ConfigMessages.get("trigger.no.parameters.label") + "]";
    }

    @Override
    public ConfigNode copyNode() {
        return copy();
    }

    @Override
    public LicenseBase copyBean() {
        return copy();
    }
}
