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
     * The folder with the resources of the test sessions, testResources in the installation.
     */
    public static File getTestResourcesDir() {
        return new File(ProfilerConfig.getAppContext().getInstallDir(), "testResources");
    }
}
