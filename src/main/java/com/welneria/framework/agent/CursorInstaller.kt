package com.welneria.framework.agent

/**
 * Installer for Cursor: [GLOBAL] and [PROJECT] `.agents/skills/{dirName}/`.
 */
class CursorInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : AgentsInstaller(agentType, config)
