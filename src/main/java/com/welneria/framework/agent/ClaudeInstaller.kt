package com.welneria.framework.agent

import java.io.File

/**
 * Base installer for Claude family agents (Claude Code, Claude Desktop).
 *
 * Global scope: `~/.claude/skills/{dirName}/`
 * Project scope: `{project}/.claude/skills/{dirName}/`
 */
abstract class ClaudeInstaller(
    agentType: AgentType,
    skill: SkillInstallConfig,
) : SkillInstaller(agentType, skill) {

    /**
     * Both scopes allowed; subclasses may narrow this.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL, InstallScope.PROJECT)

    override fun resolveBaseDir(scope: InstallScope, projectDir: File?): File {
        return when (scope) {
            // Relative child path keeps the two segments under the user home, e.g. /home/u plus
            // ".claude/skills".
            InstallScope.GLOBAL -> File(System.getProperty("user.home"), ".claude/skills")
            InstallScope.PROJECT -> {
                // PROJECT without a project folder fails here with IllegalArgumentException, which
                // install wraps.
                requireNotNull(projectDir) { "Project directory required for PROJECT scope" }
                File(projectDir, ".claude/skills")
            }
        }
    }
}
