package com.welneria.codeeditor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the configured JDKs; new JDKs start as copies of the template.
 */
public class JdkController<C extends JdkConfig> {
    private final C template;
    private List<C> jdks = new ArrayList<>();

    public JdkController(C template) {
        this.template = template;
    }

    public C getTemplate() {
        return template;
    }

    public List<C> getJdks() {
        // The live list, not a copy; changes to it change the controller.
        return jdks;
    }

    public void setJdks(List<C> jdks) {
        // Keeps the given list itself.
        this.jdks = jdks;
    }
}
