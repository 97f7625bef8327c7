/*
 * Tests skill installation for each agent type with user.home pointed at a temporary directory and
 * restored after each test. A config names the skill, the resource folder to copy, placeholders to
 * replace in file text and a description; install copies the folder into the agent's skill
 * directory for the given scope and returns that directory. The test checks target paths, removal
 * of old content, placeholder replacement in nested files and the failure of a project install
 * without a project directory.
 */
package com.welneria.framework.agent;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SkillInstallerTest {
    private final String userHome = System.getProperty("user.home");

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", userHome);
    }

    @Test
    void replacesFolderAndPlaceholdersInBothScopes() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File project = Files.createTempDirectory("project").toFile().getCanonicalFile();
        // Global installs resolve their target under user.home, so they land in the temporary
        // home; the AfterEach method puts the real value back.
        System.setProperty("user.home", home.getPath());
        Map<String, String> placeholders = new LinkedHashMap<>();
        // The value for {{DIR}} itself contains {{VERSION}}; the map keeps insertion order, and
        // the expected text "/opt/2.1" shows that the placeholder inside the value is replaced as
        // well.
        placeholders.put("{{DIR}}", "/opt/{{VERSION}}");
        placeholders.put("{{VERSION}}", "2.1");
        var config = new SkillInstallConfig("test-skill", "com/welneria/framework/agent/testskill", placeholders, "A skill");

        // A leftover file in a subfolder of the target; after the install the whole old folder
        // must be gone, not just overwritten.
        File stale = new File(home, ".claude/skills/test-skill/old/stale.md");
        stale.getParentFile().mkdirs();
        Files.writeString(stale.toPath(), "old");
        File global = AgentType.CLAUDE_CODE.createInstaller(config).install(InstallScope.GLOBAL, null);
        assertEquals(new File(home, ".claude/skills/test-skill"), global);
        assertFalse(stale.getParentFile().exists());
        assertEquals("Settings in /opt/2.1, version 2.1.\n", Files.readString(new File(global, "SKILL.md").toPath()));
        assertEquals("See /opt/2.1\n", Files.readString(new File(global, "docs/notes.txt").toPath()));

        File cursor = AgentType.CURSOR.createInstaller(config).install(InstallScope.PROJECT, project);
        assertEquals(new File(project, ".agents/skills/test-skill"), cursor);
        File junie = AgentType.JUNIE_CLI.createInstaller(config).install(InstallScope.PROJECT, project);
        assertTrue(new File(project, ".junie/skills/test-skill/SKILL.md").isFile(), junie.getPath());
        // Project scope needs a project directory, so a null one must throw.
        assertThrows(RuntimeException.class, () -> AgentType.CODEX.createInstaller(config).install(InstallScope.PROJECT, null));

        // Every agent type's global install must land under the temporary home and carry the
        // nested docs file.
        for (AgentType agentType : AgentType.values()) {
            File dir = agentType.createInstaller(config).install(InstallScope.GLOBAL, null);
            assertTrue(new File(dir, "docs/notes.txt").isFile(), agentType.name());
            assertTrue(dir.getPath().startsWith(home.getPath()), dir.getPath());
        }
    }
}
