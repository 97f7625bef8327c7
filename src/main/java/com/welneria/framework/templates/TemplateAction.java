package com.welneria.framework.templates;

/**
 * What the template dialog is shown for: opening a template or saving one.
 */
public enum TemplateAction {
    OPEN,
    /**
     * Only SAVE shows the button for adding a new name.
     */
    SAVE
}
