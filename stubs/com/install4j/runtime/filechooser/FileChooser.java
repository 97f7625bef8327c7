/*
 * Stand-in for the installer maker's file chooser (com.install4j.runtime.filechooser.FileChooser):
 * a builder around a JFileChooser for one file.
 */
package com.install4j.runtime.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChooser {
    private final JFileChooser chooser = new JFileChooser();
    private Component parent;

    private FileChooser() {
    }

    public static FileChooser create() {
        return new FileChooser();
    }

    public FileChooser parent(Component parent) {
        this.parent = parent;
        return this;
    }

    public FileChooser title(String title) {
        chooser.setDialogTitle(title);
        return this;
    }

    public FileChooser addFileFilter(MultiFileFilter filter) {
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        return this;
    }

    /**
     * Shows the chooser; true if the user approved a file.
     */
    public boolean select() {
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }
}
