/*
 * Checks that IDE integrations rewrite the launcher settings of an install directory. Eclipse is
 * recognised by its eclipse.ini, and its own properties go to the end of the -vmargs section.
 * NetBeans has them appended, each with a -J prefix, inside the quoted netbeans_default_options
 * value of etc/netbeans.conf. In both, an earlier zendeno.executable entry is dropped.
 */
package com.zendeno.frontend.integration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class InstallDirIntegrationTest {
    /**
     * Built from the same executablePath call the integrations use, so the expected line matches
     * whatever path this run resolves.
     */
    private static final String EXECUTABLE = "-Dzendeno.executable=" + IdeIntegration.executablePath();

    @Test
    void eclipseGetsVmArgumentsReplacingEarlierOnes(@TempDir Path installDir) throws Exception {
        EclipseIntegration integration = new EclipseIntegration(1);
        // An empty directory is not recognised; writing eclipse.ini below is what makes
        // isInstalledAt true.
        assertFalse(integration.isInstalledAt(installDir.toFile()));
        Path ini = installDir.resolve("eclipse.ini");
        Files.write(ini, List.of("-startup", "plugins/launcher.jar", "-vmargs", "-Dzendeno.executable=/old", "-Xmx2g"));
        assertTrue(integration.isInstalledAt(installDir.toFile()));

        integration.integrateInto(installDir.toFile());
        // The stale /old entry is removed, other lines keep their order, and the new executable
        // and version entries follow -Xmx2g; version 1 comes from the constructor argument.
        assertEquals(List.of("-startup", "plugins/launcher.jar", "-vmargs", "-Xmx2g", EXECUTABLE,
                "-Dzendeno.integration.version=1"), Files.readAllLines(ini));
    }

    @Test
    void netBeansGetsDefaultOptions(@TempDir Path installDir) throws Exception {
        Path conf = installDir.resolve("etc/netbeans.conf");
        Files.createDirectories(conf.getParent());
        Files.write(conf, List.of("# options", "netbeans_default_options=\"-J-Xss2m -J-Dzendeno.executable=/old\""));

        new NetBeansIntegration(1).integrateInto(installDir.toFile());
        // Inside the quotes, -J-Xss2m stays first and the two new options are appended, space
        // separated.
        assertEquals(List.of("# options", "netbeans_default_options=\"-J-Xss2m -J" + EXECUTABLE
                + " -J-Dzendeno.integration.version=1\""), Files.readAllLines(conf));
    }
}
