/*
 * Checks the query strings built by the support and sales links, the URL encoding helper, and the
 * API documentation base URL derived from the install directory.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.agent.AgentConstants;
import com.zendeno.config.ProfilerConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WebLinkActionTest {

    @Test
    void buildsQueriesWithoutLicenceAndFindsApiDocs() throws Exception {
        // Configuration is loaded only if no earlier test in this JVM has loaded it already.
        if (ProfilerConfig.getInstance() == null) {
            ProfilerConfig.load(Files.createTempDirectory("settings").toFile());
        }
        String platform = AgentConstants.getPlatformName(false);
        // The platform name is lower-case letters, a dash, then word characters.
        assertTrue(platform.matches("[a-z]+-\\w+"), platform);
        // Serial number and name stay empty, so the query carries no licence data.
        assertEquals("product=zendeno&platform=" + platform + "&serialno=&name=&version=" + ProfilerConfig.VERSION,
                new SupportLinkAction("zendeno").buildUrl());
        assertEquals("type=sales&name=", new SalesLinkAction("zendeno").buildUrl());
        assertEquals("Contact Support", new SupportLinkAction("zendeno").getValue(javax.swing.Action.NAME));
        // A space becomes +, while & and = are percent-encoded; null encodes to an empty string.
        assertEquals("a+b%26c%3D", WebLinkAction.encode("a b&c="));
        assertEquals("", WebLinkAction.encode(null));

        File installDir = Files.createTempDirectory("install").toFile();
        ProfilerConfig.setInstallDir(installDir);
        // The api folder does not exist, so its URI has no trailing slash, and the base URL adds
        // one.
        assertEquals(new File(installDir, "api").toURI() + "/", ProfilerConfig.getAppContext().getBaseUrl());
    }
}
