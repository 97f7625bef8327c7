package com.zendeno.attach;

import com.zendeno.config.ProfilerConfig;

import java.io.File;

/**
 * Directories of the installation that attach and test setups use.
 */
public class AttachPaths {
    private AttachPaths() {
    }

    /**
     * The installation directory of the program.
     */
    public static File getInstallDir() {
        return ProfilerConfig.getAppContext().getInstallDir();
    }

    /**
     * The folder with the attach tool jpenable: the system property zendeno.attachDir, by default
     * the bin folder of the installation.
     */
    public static File getAttachDir() {
        String dir = System.getProperty("zendeno.attachDir");
        return dir != null ? new File(dir) : new File(getInstallDir(), "bin");
    }

    /**
     * The folder with the resources of the test sessions, testResources in the installation.
     */
    public static File getTestResourcesDir() {
        return new File(ProfilerConfig.getAppContext().getInstallDir(), "testResources");
    }
}
