package com.welneria.framework.agent

/**
 * Installer for Junie (Global): [GLOBAL] only `~/.junie/skills/{dirName}/`.
 */
class JunieGlobalInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : JunieInstaller(agentType, config) {

    /**
     * Narrows the Junie family default to GLOBAL only.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL)
}
