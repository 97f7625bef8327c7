/*
 * Tests that MCP agents add a "zendeno" entry, with the profiler executable as its command, under
 * mcpServers in their JSON config and return the file they wrote. The global case points user.home
 * at a temporary directory so the agents' home-relative files land there, and it restores the
 * property afterwards. An agent without project scope writes its global file even when given a
 * project directory, while a project-scoped agent writes into the project.
 */
package com.zendeno.frontend.integrations.mcp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendeno.frontend.integration.IdeIntegration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class McpAgentTest {

    /**
     * Looks an agent up by its display label; orElseThrow throws if no label matches, which ends
     * the test with an error.
     */
    private static McpAgent agent(String label) {
        return McpAgent.getAll().stream().filter(agent -> agent.toString().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Parses the whole file and returns its top-level mcpServers object.
     */
    private static JsonObject servers(File configFile) throws Exception {
        return JsonParser.parseString(Files.readString(configFile.toPath())).getAsJsonObject().getAsJsonObject("mcpServers");
    }

    @Test
    void writesGlobalEntryKeepingOtherServers(@TempDir Path home) throws Exception {
        String userHome = System.getProperty("user.home");
        // Set before any agent resolves its path, and put back in finally so later tests in the
        // same JVM see the real home.
        System.setProperty("user.home", home.toString());
        try {
            Path configFile = home.resolve(".cursor/mcp.json");
            Files.createDirectories(configFile.getParent());
            // An existing server entry that the write must merge with, not overwrite.
            Files.writeString(configFile, "{\"mcpServers\": {\"other\": {\"command\": \"other\"}}}");

            // With a null project directory, Cursor writes and returns its file under the
            // redirected home.
            assertEquals(configFile.toFile(), agent("Cursor").withProjectDir(null).writeServerEntry());
            JsonObject servers = servers(configFile.toFile());
            assertEquals(IdeIntegration.executablePath(), servers.getAsJsonObject("zendeno").get("command").getAsString());
            assertEquals("other", servers.getAsJsonObject("other").get("command").getAsString());
            // an agent without project scope writes its global file even with a project directory
            assertFalse(agent("Windsurf").supportsProjectScope());
            assertEquals(home.resolve(".codeium/windsurf/mcp_config.json").toFile(),
                    agent("Windsurf").withProjectDir(home.toFile()).writeServerEntry());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    void writesProjectEntry(@TempDir Path project) throws Exception {
        // Given a project directory, Claude Code writes .mcp.json at the project root.
        File configFile = agent("Claude Code").withProjectDir(project.toFile()).writeServerEntry();
        assertEquals(project.resolve(".mcp.json").toFile(), configFile);
        assertEquals(IdeIntegration.executablePath(), servers(configFile).getAsJsonObject("zendeno").get("command").getAsString());
    }
}
