package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.framework.FrameworkApplication;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.AbstractRow;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * A row of the JdkTable over its own copy of a JdkConfig. The Java version is derived from the home
 * directory and cannot be edited.
 */
public class JdkRow<C extends JdkConfig> extends AbstractRow {
    private final C jdk;
    private final JdkTable<C> table;

    public JdkRow(C jdk, JdkTable<C> table) {
        this.jdk = jdk;
        this.table = table;
    }

    /**
     * For a new JDK: the Javadoc location becomes the docs/api directory of the JDK if it has one.
     */
    public void initialize() {
        // Resolved against the home directory; if docs/api is missing, the Javadoc path is left
        // unchanged.
        File apiDocs = new File(jdk.getHomeDirectory(), "docs/api");
        if (apiDocs.isDirectory()) {
            jdk.setJavadocPath(apiDocs.getAbsolutePath());
        }
    }

    public C getJdk() {
        return jdk;
    }

    public String getJavadocPath() {
        return jdk.getJavadocPath();
    }

    @Override
    public Object getValueAt(int column) {
        // The column must be 0 to 3, the JdkColumn ordinals, or values() throws.
        return switch (JdkColumn.values()[column]) {
            case NAME -> jdk.getName();
            case JAVA_VERSION -> jdk.getJavaVersion();
            case HOME_DIRECTORY -> jdk.getHomeDirectory();
            case JAVADOC_DIRECTORY -> jdk.getJavadocPath();
        };
    }

    /**
     * A name that another JDK has is refused with a message; a new home directory is taken only if it
     * holds a JVM, and then the Java version is read from it again.
     */
    @Override
    public void setValueAt(Object value, int column) {
        // Every editable column gets a String from its editor; any other value fails this cast.
        String text = (String)value;
        switch (JdkColumn.values()[column]) {
            case NAME -> {
                // Keeping its own name is always allowed; only a name held by another JDK is
                // refused.
                if (!text.equals(jdk.getName()) && table.hasJdkNamed(text)) {
                    FrameworkApplication.getInstance().showMessage(table, Messages.get("jdk.name.exists.alert"), Messages.get("jdk.name.exists.message", text), JOptionPane.ERROR_MESSAGE);
                } else {
                    jdk.setName(text);
                }
            }
            case HOME_DIRECTORY -> {
                // An unchanged directory does nothing. The version is read again only after
                // applyJdkDirectory accepts the directory.
                if (!text.equals(jdk.getHomeDirectory()) && table.applyJdkDirectory(text, jdk)) {
                    table.refreshJavaVersion(this);
                }
            }
            // Taken as typed, without any check.
            case JAVADOC_DIRECTORY -> jdk.setJavadocPath(text);
        }
    }

    @Override
    public boolean isCellEditable(int column) {
        // The Java version comes from the home directory, so its column is read-only.
        return column != JdkColumn.JAVA_VERSION.ordinal();
    }

    @Override
    public EditorContext getEditorContextAt(int column) {
        return switch (JdkColumn.values()[column]) {
            case HOME_DIRECTORY -> JdkDirectoryEditor.CONTEXT;
            case JAVADOC_DIRECTORY -> JavadocDirectoryEditor.CONTEXT;
            // The version column also gets a context, although it is never edited.
            case NAME, JAVA_VERSION -> JdkTable.plainStringContext;
        };
    }
}
