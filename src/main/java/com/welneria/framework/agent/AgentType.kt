/*
 * Lists the supported agents and builds the installer for each one. Each constant pairs a message
 * key for its label with a flag saying whether it offers project scope. createInstaller on a
 * constant builds that agent's SkillInstaller subclass from the constant itself and the given
 * config. toString looks up the label through MessageBundle on every call.
 */
package com.welneria.framework.agent

import com.welneria.framework.gui.MessageBundle

/**
 * The Boolean argument matches the scopes of the installer each constant creates. Constants marked
 * true get installers that offer GLOBAL and PROJECT. GENERIC, CLAUDE_DESKTOP and JUNIE are false
 * and get GLOBAL-only installers, so a change to one side must be made on the other too.
 */
enum class AgentType(
    protected val displayNameKey: String,
    @get:JvmName("getProjectScopeAvailable") val isProjectScopeAvailable: Boolean,
) {
    /**
     * Only GENERIC overrides toString, and it wraps the looked-up label in square brackets, so a
     * label X shows as [X].
     */
    GENERIC("agent.skill.generic.label", false) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = GenericInstaller(this, config)
        override fun toString(): String = "[" + MessageBundle.get(displayNameKey) + "]"
    },
    CLAUDE_CODE("agent.skill.claude_code.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = ClaudeCodeInstaller(this, config)
    },
    CLAUDE_DESKTOP("agent.skill.claude_desktop.label", false) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = ClaudeDesktopInstaller(this, config)
    },
    CURSOR("agent.skill.cursor.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = CursorInstaller(this, config)
    },
    CODEX("agent.skill.codex.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = CodexInstaller(this, config)
    },
    GEMINI_CLI("agent.skill.gemini_cli.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = GeminiCliInstaller(this, config)
    },
    JUNIE("agent.skill.junie.label", false) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        // JUNIE builds JunieGlobalInstaller, which offers only GLOBAL under .junie/skills, while
        // JUNIE_CLI also offers PROJECT.
        fun newInstaller(config: SkillInstallConfig) = JunieGlobalInstaller(this, config)
    },
    JUNIE_CLI("agent.skill.junie_cli.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = JunieCliInstaller(this, config)
    },
    OPENCODE("agent.skill.opencode.label", true) {
        override fun createInstaller(config: SkillInstallConfig) = newInstaller(config)
        fun newInstaller(config: SkillInstallConfig) = OpenCodeInstaller(this, config)
    };

    /**
     * Each constant implements this through its own newInstaller and passes itself, so the
     * installer's agentType refers back to that constant.
     */
    abstract fun createInstaller(config: SkillInstallConfig): SkillInstaller

    override fun toString(): String = MessageBundle.get(displayNameKey)
}
