package com.welneria.framework.agent

/**
 * A skill that [SkillInstaller] installs: the classpath folder [resourcePath] is copied to a folder
 * named [dirName], and in its text files each key of [placeholders] is replaced by its value.
 * The [description] heads the install dialog.
 */
data class SkillInstallConfig(
    val dirName: String,
    val resourcePath: String,
    val placeholders: Map<String, String>,
    val description: String,
)
