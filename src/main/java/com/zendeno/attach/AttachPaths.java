package com.zendeno.attach;

import com.zendeno.config.ProfilerConfig;

import java.io.File;

/**
 * Directories of the installation that attach and test setups use.
 */
public class AttachPaths {
    /**
     * Null until init has succeeded, and stays unchanged when init throws.
     */
    private static File installDir;

    private AttachPaths() {
    }

    /**
     * Finds the installation: the directory in the system property zendeno.install.dir, by
     * default the working directory.
     *
     * @throws AttachPathException if that is not a directory
     */
    public static void init() throws AttachPathException {
        // The path is made absolute, so later cwd-relative use cannot shift it.
        File dir = new File(System.getProperty(ProfilerConfig.INSTALL_DIR_PROPERTY, ".")).getAbsoluteFile();
        if (!dir.isDirectory()) {
            throw new AttachPathException("The installation directory " + dir + " does not exist.");
        }
        // Assigned only after the check, so a failed init never leaves a non-directory here.
        installDir = dir;
    }

    /**
     * The installation directory that init found.
     */
    public static File installDir() {
        return installDir;
    }

    /**
     * The directory below which the installation's files lie: the installation directory.
     */
    public static File baseDir() {
        // Returns the same directory as installDir.
        return installDir;
    }

    /**
     * The installation's library directory, lib.
     */
    public static File libraryDir() {
        // Built from installDir, so before init this resolves against the working directory.
        return new File(installDir, "lib");
    }

    /**
     * The directory of the installation's native launcher, bin.
     */
    public static File nativeDir() {
        return new File(installDir, "bin");
    }

    /**
     * The installation directory of the program.
     */
    public static File getInstallDir() {
        // Comes from the application context, not from init, so it can differ from installDir.
        return ProfilerConfig.getAppContext().getInstallDir();
    }

    /**
     * The folder with the attach tool jpenable: the system property zendeno.attachDir, by default
     * the bin folder of the installation.
     */
    public static File getAttachDir() {
        String dir = System.getProperty("zendeno.attachDir");
        // The property overrides the default even when it names a missing folder; it is not
        // checked.
        return dir != null ? new File(dir) : new File(getInstallDir(), "bin");
    }

    /**
     * The folder with the resources of the test sessions, testResources in the installation.
     */
    public static File getTestResourcesDir() {
        // Also uses the application context's directory, not the one init found.
        return new File(ProfilerConfig.getAppContext().getInstallDir(), "testResources");
    }

    /**
     * The installation can't be used.
     */
    public static class AttachPathException extends Exception {
        public AttachPathException(String message) {
            super(message);
        }
    }
}
