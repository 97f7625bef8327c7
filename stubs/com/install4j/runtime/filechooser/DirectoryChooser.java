/*
 * Stand-in for the installer maker's directory chooser (com.install4j.runtime.filechooser.DirectoryChooser):
 * a builder around a JFileChooser in directories-only mode.
 */
package com.install4j.runtime.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class DirectoryChooser {
    private final JFileChooser chooser = new JFileChooser();
    private Component parent;

    private DirectoryChooser() {
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    public static DirectoryChooser create() {
        return new DirectoryChooser();
    }

    public DirectoryChooser parent(Component parent) {
        this.parent = parent;
        return this;
    }

    /**
     * On macOS, also lets the user pick a file such as an application bundle.
     */
    public DirectoryChooser allowFilesOnMac(boolean allow) {
        if (allow && com.install4j.api.Util.isMacOS()) {
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        return this;
    }

    public DirectoryChooser fileHidingEnabled(boolean enabled) {
        chooser.setFileHidingEnabled(enabled);
        return this;
    }

    public DirectoryChooser currentDirectory(File directory) {
        chooser.setCurrentDirectory(directory);
        return this;
    }

    public DirectoryChooser title(String title) {
        chooser.setDialogTitle(title);
        return this;
    }

    /**
     * Shows the chooser; true if the user approved a directory.
     */
    public boolean select() {
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
    }

    public File getSelectedDirectory() {
        return chooser.getSelectedFile();
    }
}
