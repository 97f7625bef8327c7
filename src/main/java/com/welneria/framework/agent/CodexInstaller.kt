package com.welneria.framework.agent

/**
 * Installer for Codex: [GLOBAL] and [PROJECT] `.agents/skills/{dirName}/`.
 * Semantically identical to [CursorInstaller].
 */
class CodexInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : AgentsInstaller(agentType, config)
