package com.zendeno.frontend.integrations.mcp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.dialogs.Messages;
import com.zendeno.frontend.integration.IdeIntegration;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * An AI agent that can start this program as an MCP server. install adds the server to the agent's
 * JSON configuration file: the global one in the user's home directory or, for an agent with project
 * scope and a project directory, the one in the project.
 */
public class McpAgent {
    /** Name of the server entry in the agents' configurations. */
    private static final String SERVER_NAME = "zendeno";
    private static final String SERVERS_KEY = "mcpServers";
    private static final String COMMAND_KEY = "command";

    /**
     * Each agent has a label, a path below the user's home, and a path below a project (null
     * without project scope). No agent here has a project directory.
     */
    private static final List<McpAgent> AGENTS = List.of(
            new McpAgent("Claude Code", ".claude.json", ".mcp.json", null),
            new McpAgent("Cursor", ".cursor/mcp.json", ".cursor/mcp.json", null),
            new McpAgent("Gemini CLI", ".gemini/settings.json", ".gemini/settings.json", null),
            new McpAgent("Junie", ".junie/mcp/mcp.json", ".junie/mcp/mcp.json", null),
            new McpAgent("Windsurf", ".codeium/windsurf/mcp_config.json", null, null));

    private final String label;
    private final String globalConfigPath;
    private final String projectConfigPath;
    private final File projectDir;

    /**
     * Private: agents come from getAll, and withProjectDir derives one for a project.
     */
    private McpAgent(String label, String globalConfigPath, String projectConfigPath, File projectDir) {
        this.label = label;
        this.globalConfigPath = globalConfigPath;
        this.projectConfigPath = projectConfigPath;
        this.projectDir = projectDir;
    }

    public static List<McpAgent> getAll() {
        return AGENTS;
    }

    public boolean supportsProjectScope() {
        return projectConfigPath != null;
    }

    /**
     * The same agent installing into the project directory, or globally for null.
     */
    public McpAgent withProjectDir(File projectDir) {
        // This returns a new agent, so the shared entries in AGENTS never get a project directory.
        return new McpAgent(label, globalConfigPath, projectConfigPath, projectDir);
    }

    /**
     * Adds the server and tells the user where, or why it failed.
     */
    public void install(Component owner) {
        try {
            File configFile = writeServerEntry();
            Dialogs.showDialog(owner, Messages.getString("mcp.integration.success.alert", label),
                    Messages.getString("mcp.integration.success.message", configFile), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException | JsonParseException | IllegalStateException e) {
            Dialogs.showDialog(owner, Messages.getString("mcp.integration.error.alert"), e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the server into the project's configuration file if there is a project directory and the
     * agent supports project scope, else into the global one. The other settings and servers of the
     * file are kept; an earlier entry of this program is replaced.
     * @return the file written
     */
    File writeServerEntry() throws IOException {
        // Both a project directory and a project path are needed; otherwise the global file in the
        // user's home is used.
        Path configFile = projectDir != null && supportsProjectScope() ? projectDir.toPath().resolve(projectConfigPath)
                : Path.of(System.getProperty("user.home"), globalConfigPath);
        // A missing file starts as an empty object.
        JsonObject config = Files.exists(configFile) ? JsonParser.parseString(Files.readString(configFile)).getAsJsonObject()
                : new JsonObject();
        JsonObject servers = config.getAsJsonObject(SERVERS_KEY);
        // mcpServers is created only when absent, so other servers in it are kept.
        if (servers == null) {
            servers = new JsonObject();
            config.add(SERVERS_KEY, servers);
        }
        JsonObject server = new JsonObject();
        server.addProperty(COMMAND_KEY, IdeIntegration.executablePath());
        // The entry named zendeno is replaced if present, so installing twice leaves one entry.
        servers.add(SERVER_NAME, server);
        // Folders such as .cursor are created before writing.
        Files.createDirectories(configFile.getParent());
        // The whole file is rewritten pretty-printed, so its earlier formatting is lost.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Files.writeString(configFile, gson.toJson(config));
        return configFile.toFile();
    }

    @Override
    public String toString() {
        return label;
    }
}
