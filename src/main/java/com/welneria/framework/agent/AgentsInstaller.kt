/*
 * Resolves the shared .agents/skills base directory for Cursor, Codex, Gemini CLI, OpenCode and
 * Generic, taking the user's home or the project directory by scope; SkillInstaller.install then
 * appends the skill's dirName.
 */
package com.welneria.framework.agent

import java.io.File

/**
 * Base installer for agents using the `.agents/skills/` standard.
 *
 * Global scope: `~/.agents/skills/{dirName}/`
 * Project scope: `{project}/.agents/skills/{dirName}/`
 */
abstract class AgentsInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : SkillInstaller(agentType, config) {

    /**
     * GenericInstaller narrows this default to GLOBAL only.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL, InstallScope.PROJECT)

    override fun resolveBaseDir(scope: InstallScope, projectDir: File?): File {
        return when (scope) {
            InstallScope.GLOBAL -> File(System.getProperty("user.home"), ".agents/skills")
            InstallScope.PROJECT -> {
                // PROJECT with a null projectDir throws IllegalArgumentException before any path
                // is built.
                requireNotNull(projectDir) { "Project directory required for PROJECT scope" }
                File(projectDir, ".agents/skills")
            }
        }
    }
}
