/*
 * Resolves the .junie/skills base directory for the Junie installers, under the user's home for
 * GLOBAL and under the project for PROJECT; install appends dirName.
 */
package com.welneria.framework.agent

import java.io.File

/**
 * Base installer for Junie family agents (Junie, Junie CLI).
 *
 * Global scope: `~/.junie/skills/{dirName}/`
 * Project scope: `{project}/.junie/skills/{dirName}/`
 */
abstract class JunieInstaller(
    agentType: AgentType,
    skill: SkillInstallConfig,
) : SkillInstaller(agentType, skill) {

    /**
     * JunieGlobalInstaller narrows this default to GLOBAL only.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL, InstallScope.PROJECT)

    override fun resolveBaseDir(scope: InstallScope, projectDir: File?): File {
        return when (scope) {
            // Reads user.home on each call, so a home of /home/u gives /home/u/.junie/skills.
            InstallScope.GLOBAL -> File(System.getProperty("user.home"), ".junie/skills")
            InstallScope.PROJECT -> {
                // A null projectDir fails here with IllegalArgumentException.
                requireNotNull(projectDir) { "Project directory required for PROJECT scope" }
                File(projectDir, ".junie/skills")
            }
        }
    }
}
