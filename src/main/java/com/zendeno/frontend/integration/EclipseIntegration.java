package com.zendeno.frontend.integration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the options as VM arguments to eclipse.ini in the Eclipse installation directory.
 */
public class EclipseIntegration extends InstallDirIntegration {
    private static final String VM_ARGS = "-vmargs";

    public EclipseIntegration(int version) {
        super("eclipse", version);
    }

    @Override
    protected File getConfigFile(File installDir) {
        return new File(installDir, "eclipse.ini");
    }

    /**
     * All lines after -vmargs are VM arguments, so the options go at the end, after a -vmargs line that is
     * added if there is none.
     */
    @Override
    protected List<String> addOptions(List<String> lines, List<String> options) {
        List<String> result = new ArrayList<>();
        for (String line : lines) {
            // Options written before are dropped wherever they stand, so integrating again leaves
            // one copy.
            if (!line.startsWith(OPTION_PREFIX)) {
                result.add(line);
            }
        }
        // Only an exact -vmargs line counts. Without one, it is added at the end so that the
        // options after it are VM arguments.
        if (!result.contains(VM_ARGS)) {
            result.add(VM_ARGS);
        }
        result.addAll(options);
        return result;
    }
}
