/*
 * Plain bean for one JDK entry; every string field starts empty rather than null, so a getter
 * returns null only if a setter stored it. copy builds an independent entry field by field, and
 * since the fields are strings and a boolean, the copy shares no mutable state with the original.
 */
package com.welneria.codeeditor.model;

import com.welneria.framework.naming.Nameable;

/**
 * A configured JDK or JRE: its name, home directory, Java version and Javadoc location (a URL or a
 * directory).
 */
public class JdkConfig implements Nameable {
    private String name = "";
    private String homeDirectory = "";
    private String javaVersion = "";
    private boolean jre;
    private String javadocPath = "";

    /**
     * Any new field must also be copied here, or copies, such as a row's own copy, lose it.
     */
    public JdkConfig copy() {
        JdkConfig copy = new JdkConfig();
        copy.name = name;
        copy.homeDirectory = homeDirectory;
        copy.javaVersion = javaVersion;
        copy.jre = jre;
        copy.javadocPath = javadocPath;
        return copy;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getHomeDirectory() {
        return homeDirectory;
    }

    public void setHomeDirectory(String homeDirectory) {
        this.homeDirectory = homeDirectory;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public boolean isJre() {
        return jre;
    }

    public void setJre(boolean jre) {
        this.jre = jre;
    }

    public String getJavadocPath() {
        return javadocPath;
    }

    public void setJavadocPath(String javadocPath) {
        this.javadocPath = javadocPath;
    }
}
