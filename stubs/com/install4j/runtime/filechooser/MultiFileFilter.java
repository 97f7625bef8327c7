/*
 * Stand-in for the installer maker's file filter (com.install4j.runtime.filechooser.MultiFileFilter):
 * accepts directories and the files whose names end with one of the extensions.
 */
package com.install4j.runtime.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MultiFileFilter extends FileFilter {
    private final String[] extensions;
    private final String description;

    /**
     * @param extensions name endings such as ".gz"
     */
    public MultiFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        for (String extension : extensions) {
            if (file.getName().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
