package com.welneria.framework.agent

/**
 * Installer for Generic agents: [GLOBAL] only `~/.agents/skills/{dirName}/`.
 */
class GenericInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : AgentsInstaller(agentType, config) {

    /**
     * Narrows the shared folder default to GLOBAL only.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL)
}
