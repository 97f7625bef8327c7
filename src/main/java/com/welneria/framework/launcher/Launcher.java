package com.welneria.framework.launcher;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ProductInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the installation's other launchers, such as the updater, as separate Java processes.
 */
public class Launcher {
    /** The system property that tells a launched program the name and version of the application that started it. */
    public static final String PRODUCT_PROPERTY = "launcher.product";

    /**
     * Only ids in this map can be launched; any other id fails with an IOException.
     */
    private static final Map<String, String> MAIN_CLASSES = Map.of("updater", "com.install4j.updater.UpdaterStandIn");
    /**
     * The last process started for each id, guarded by the class lock that the synchronized launch
     * holds.
     */
    private static final Map<String, Process> running = new HashMap<>();

    private static FrameworkApplication application;

    /**
     * Must be set before launch, which reads the product info from it.
     */
    public static void setApplication(FrameworkApplication application) {
        Launcher.application = application;
    }

    /**
     * Starts the launcher with the id, waiting for its end if wait is set.
     * @return false if a launch of the same id is still running
     */
    public static synchronized boolean launch(String id, String[] vmArgs, boolean wait, String[] arguments) throws IOException {
        String mainClass = MAIN_CLASSES.get(id);
        if (mainClass == null) {
            throw new IOException("no launcher " + id);
        }
        Process previous = running.get(id);
        if (previous != null && previous.isAlive()) {
            return false;
        }
        ProductInfo productInfo = application.getProductInfo();
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // This is one list element, so the space between name and version needs no quoting.
        command.add("-D" + PRODUCT_PROPERTY + "=" + productInfo.getName() + " " + productInfo.getVersion());
        // VM arguments must come before the main class and program arguments after it. vmArgs may
        // not be null; arguments may.
        Collections.addAll(command, vmArgs);
        command.add(mainClass);
        if (arguments != null) {
            Collections.addAll(command, arguments);
        }
        // Output is discarded so the child never blocks on a full pipe.
        Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        running.put(id, process);
        // The class lock is held while waiting, so other launches wait too.
        if (wait) {
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while waiting for " + id, e);
            }
        }
        return true;
    }
}
