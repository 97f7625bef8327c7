/*
 * Supplies the headers of the JDK table: each constant keeps a message key, and getDisplayName
 * looks its text up on every call.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.framework.gui.selector.table.SelectorColumn;

/**
 * The columns of the JdkTable; the ordinal is the column index.
 */
public enum JdkColumn implements SelectorColumn {
    /**
     * Reordering these constants moves the columns, since JdkRow picks each column by
     * values()[column].
     */
    NAME("jdk.name.column"),
    JAVA_VERSION("jdk.java.version.column"),
    HOME_DIRECTORY("jdk.home.directory.column"),
    JAVADOC_DIRECTORY("jdk.javadoc.directory.column");

    private final String key;

    JdkColumn(String key) {
        this.key = key;
    }

    @Override
    public String getDisplayName() {
        return Messages.get(key);
    }
}
