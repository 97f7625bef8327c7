package com.welneria.framework.agent

/**
 * Installer for Gemini CLI: [GLOBAL] and [PROJECT] `.agents/skills/{dirName}/`.
 */
class GeminiCliInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : AgentsInstaller(agentType, config)
