package com.welneria.framework.agent

/**
 * Installer for Claude Code: [GLOBAL] `~/.claude/skills/{dirName}/`, [PROJECT] `{project}/.claude/skills/{dirName}/`.
 */
class ClaudeCodeInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : ClaudeInstaller(agentType, config)
