/*
 * Holds the settings of a bookmark-adding trigger action: a required description, a custom colour
 * with a flag saying whether to use it, and a dashed flag. Setters fire change events under the
 * same names as the XML attributes, validate rejects a blank description, and read and write move
 * each setting to and from attributes of the action's element.
 */
package com.zendeno.action;

import com.zendeno.config.ConfigMessages;
import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import java.awt.Color;

import org.jdom2.Element;

/**
 * Action to add a bookmark in a recorded session.
 */
public class AddBookmarkAction extends TriggerAction {
    public static final String ACTION_NAME = "addBookmark";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return AddBookmarkAction.class;
        }
    };

    /**
     * Color(int) makes the colour opaque, so this is opaque black and its getRGB() is 0xFF000000;
     * write passes that value as the colour attribute's default.
     */
    public static final Color DEFAULT_COLOR = new Color(0);

    private static final String DESCRIPTION_KEY = "description";

    private String description = "";
    private boolean useCustomColor = false;
    private Color color = DEFAULT_COLOR;
    private boolean dashed = false;

    public AddBookmarkAction() {
        super(ACTION_NAME);
    }

    @Override
    public com.welneria.framework.model.ValidationMessage validate() {
        // Whitespace-only text counts as blank, e.g. "  " trims to "", and the message is tied to
        // the "description" property; otherwise the base class's checks decide.
        if (description.trim().isEmpty()) {
            return new com.welneria.framework.model.ValidationMessage(ConfigMessages.get("enter.description.alert"), DESCRIPTION_KEY);
        }

        return super.validate();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION_KEY, this.description, description);
        this.description = description;
    }

    public boolean isUseCustomColor() {
        return useCustomColor;
    }

    public void setUseCustomColor(boolean useCustomColor) {
        firePropertyChange("useCustomColor", this.useCustomColor, useCustomColor);
        this.useCustomColor = useCustomColor;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // Null is mapped to DEFAULT_COLOR so that color, and the getRGB() calls in read and write,
        // always have an object to work on.
        if (color == null) {
            color = DEFAULT_COLOR;
        }
        firePropertyChange("customColor", this.color, color);
        this.color = color;
    }

    public boolean isDashed() {
        return dashed;
    }

    public void setDashed(boolean dashed) {
        firePropertyChange("dashed", this.dashed, dashed);
        this.dashed = dashed;
    }

    @Override
    public void read(Element element) {
        super.read(element);

        description = readString(element, DESCRIPTION_KEY, description);
        useCustomColor = readBoolean(element, "useCustomColor", useCustomColor);
        // The attribute holds a packed int with the current colour as fallback; new Color(rgb)
        // ignores the top byte, so any stored alpha is dropped and the result is opaque.
        int rgb = readInt(element, "customColor", color.getRGB());
        color = new Color(rgb);
        dashed = readBoolean(element, "dashed", dashed);
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, DESCRIPTION_KEY, description, "");
        writeAttribute(element, "useCustomColor", useCustomColor, false);
        writeAttribute(element, "customColor", color.getRGB(), DEFAULT_COLOR.getRGB());
        writeAttribute(element, "dashed", dashed, false);
    }
}
