package com.zendeno.config.filter;

/**
 * How the entries of a filter are given: a compact filter folds the calls inside the classes it
 * names into their caller, a profiled filter names classes whose calls are shown.
 */
public enum ConfigFormat {
    /**
     * The display name is the label for a format. Compact is the default for a filter.
     */
    COMPACT("Compact filter"),
    PROFILED("Profiled packages");

    private final String displayName;

    ConfigFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
