package com.zendeno.frontend.integration;

import com.install4j.api.Util;
import com.zendeno.config.ProfilerConfig;

import java.awt.Component;
import java.io.File;

/**
 * Connects an IDE to this installation; integrate tells the user what is left to do in the IDE.
 */
public class IdeIntegration {

    /**
     * The launcher of this installation, which IDE plugins and AI agents start: bin/zendeno in the
     * installation directory.
     */
    public static String executablePath() {
        // The launcher is zendeno.exe on Windows and zendeno elsewhere, in the bin directory of
        // the installation.
        String name = Util.isWindows() ? "zendeno.exe" : "zendeno";
        return new File(new File(ProfilerConfig.getAppContext().getInstallDir(), "bin"), name).getAbsolutePath();
    }

    /**
     * InstallDirIntegration calls this only after the options have been written.
     */
    public void integrate(Component owner) {
        showAlert(owner);
    }

    /**
     * Tells the user what is left to do in the IDE; there is nothing by default.
     */
    protected void showAlert(Component owner) {
    }

    /**
     * Whether the IDE side of the integration is present in the directory: by default, whether the
     * directory exists.
     */
    protected boolean isInstalledAt(File directory) {
        return directory.isDirectory();
    }
}
