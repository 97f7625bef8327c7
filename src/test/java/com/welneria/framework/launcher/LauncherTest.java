/*
 * Tests that the updater starts only once while it runs. launchUpdater finds the new process by
 * comparing the current process's children before and after the launch, so the test can watch it
 * and end it.
 */
package com.welneria.framework.launcher;

import com.zendeno.frontend.FrontendApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LauncherTest {
    private static final String[] VM_ARGS = {"-Dinstall4j.launchedFromApplication=true"};

    /** Launches the updater and returns the child process that the launch added. */
    private static ProcessHandle launchUpdater() throws Exception {
        List<ProcessHandle> before = ProcessHandle.current().children().toList();
        // A launch that starts a process returns true.
        assertTrue(Launcher.launch("updater", VM_ARGS, false, null));
        return ProcessHandle.current().children().filter(process -> !before.contains(process)).findFirst().orElseThrow();
    }

    @Test
    void startsUpdaterOnceWhileItRuns() throws Exception {
        Launcher.setApplication(new FrontendApplication());
        ProcessHandle updater = launchUpdater();
        try {
            // While the first updater is alive, a second launch must be refused.
            assertFalse(Launcher.launch("updater", VM_ARGS, false, null));
            // the stand-in keeps running while its message is shown
            assertThrows(TimeoutException.class, () -> updater.onExit().get(3, TimeUnit.SECONDS));
        } finally {
            updater.destroy();
        }
        // Waits until the destroyed process has exited, so the final launch is allowed again and
        // its process is ended at once.
        updater.onExit().get(10, TimeUnit.SECONDS);
        launchUpdater().destroy();
    }
}
