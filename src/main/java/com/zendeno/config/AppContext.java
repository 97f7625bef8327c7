package com.zendeno.config;

import java.io.File;

/**
 * Where the program is installed; the API documentation lies in its api folder.
 */
public class AppContext {
    private final File installDir;

    public AppContext(File installDir) {
        // Made absolute so that toURI yields a full file URL.
        this.installDir = installDir.getAbsoluteFile();
    }

    public File getInstallDir() {
        return installDir;
    }

    /**
     * The file URL of the API documentation folder, ending with a slash.
     */
    public String getBaseUrl() {
        String url = new File(installDir, "api").toURI().toString();
        // File.toURI ends with a slash only when api exists as a directory, so the slash is added
        // for a missing one.
        return url.endsWith("/") ? url : url + "/";
    }
}
