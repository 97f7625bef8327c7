package com.welneria.framework.agent

/**
 * Installer for OpenCode: [GLOBAL] and [PROJECT] `.agents/skills/{dirName}/`.
 */
class OpenCodeInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : AgentsInstaller(agentType, config)
