package com.welneria.framework.agent

/**
 * Installer for Junie CLI: [GLOBAL] and [PROJECT] `.junie/skills/{dirName}/`.
 */
class JunieCliInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : JunieInstaller(agentType, config)
