package com.welneria.framework.agent

/**
 * Installer for Claude Desktop: [GLOBAL] `~/.claude/skills/{dirName}/` only.
 */
class ClaudeDesktopInstaller(
    agentType: AgentType,
    config: SkillInstallConfig,
) : ClaudeInstaller(agentType, config) {

    /**
     * Narrows the Claude family default to GLOBAL only.
     */
    override val scopes: Set<InstallScope> = setOf(InstallScope.GLOBAL)
}
