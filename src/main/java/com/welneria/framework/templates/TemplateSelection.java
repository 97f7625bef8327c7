package com.welneria.framework.templates;

import java.util.List;

/**
 * The result of the template dialog: the chosen template, null for a new one when saving, the name
 * to save under and the template list as the dialog left it.
 */
public class TemplateSelection<T> {
    /**
     * True for Cancel even after renames or deletes.
     */
    private final boolean canceled;
    private final T selected;
    private final String name;
    private final List<T> templates;

    /**
     * Package-private, so only the template dialog creates selections. The list is kept as given,
     * not copied.
     */
    TemplateSelection(boolean canceled, T selected, String name, List<T> templates) {
        this.canceled = canceled;
        this.selected = selected;
        this.name = name;
        this.templates = templates;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public T getSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public List<T> getTemplates() {
        return templates;
    }
}
