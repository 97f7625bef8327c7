package com.welneria.framework.agent

import com.welneria.framework.resources.ResourceExtractor
import com.welneria.framework.gui.MessageBundle
import java.io.File

/**
 * Agent-specific skill installer.
 *
 * Knows how to resolve the correct installation directory for each agent
 * and install the skill from the [SkillInstallConfig] configuration.
 */
abstract class SkillInstaller(
    val agentType: AgentType,
    protected val config: SkillInstallConfig,
) {


    /**
     * Scopes this installer accepts; subclasses narrow it to GLOBAL when the agent has no
     * per-project skills folder.
     */
    abstract val scopes: Set<InstallScope>

    /**
     * Returns the parent folder only; install appends config.dirName to it, so implementations
     * must not include the skill name.
     */
    abstract fun resolveBaseDir(scope: InstallScope, projectDir: File?): File

    /**
     * Installs the skill files to the resolved installation directory.
     * Any previous installation is removed first.
     *
     * @param scope Installation scope (GLOBAL or PROJECT).
     * @param projectDir The current project directory.
     * @return The actual installed skill directory.
     *
     */
    fun install(scope: InstallScope, projectDir: File?): File {
        val baseDir = resolveBaseDir(scope, projectDir)
        // Canonical form resolves symlinks and ".." so the clean-up below deletes inside the real
        // target; if canonicalization throws, the plain path is used.
        val skillDir = canonicalize(baseDir.resolve(config.dirName))
        try {
            skillDir.mkdirs()
            // Clean existing installation
            skillDir.listFiles()?.forEach { file: File -> if (file.isDirectory) file.deleteRecursively() else file.delete() }
            // Extract from classpath
            ResourceExtractor.extract(config.resourcePath, skillDir, true)
            // Rewrite placeholder paths in all text files
            rewritePlaceholders(skillDir)
            return skillDir
        } catch (e: Exception) {
            // The trace is printed here because the rethrown exception keeps only the message, not
            // the cause.
            e.printStackTrace()
            // Any failure, including a missing project directory, surfaces as one localized
            // RuntimeException naming the target path.
            throw RuntimeException(MessageBundle.get("agent.skill.install.error.message", skillDir.absolutePath) + ":\n" + (e.message ?: e.javaClass.simpleName))
        }
    }

    /**
     * Rewrites placeholder paths in all text files under [rootDir].
     *
     * @param rootDir The installed skill directory.
     */
    private fun rewritePlaceholders(rootDir: File) {
        // No placeholders means no file needs reading, so the tree walk is skipped entirely.
        if (config.placeholders.isEmpty()) return
        rootDir.walkTopDown()
            .filter { it.isFile && isTextFile(it) }
            .forEach { file: File ->
                val original: String = file.readText()
                var content: String = original
                // Replacements run in map order on the already replaced text, so a resolved path
                // that contains another placeholder is rewritten again.
                for ((placeholder: String, resolvedPath: String) in config.placeholders) {
                    content = content.replace(placeholder, resolvedPath)
                }
                // Files are written back only when something changed, leaving untouched files with
                // their extracted timestamps.
                if (content != original) {
                    file.writeText(content)
                }
            }
    }

    /**
     * Checks if a file is a text file based on its extension.
     *
     * @param file File to check.
     * @return True if the file should be treated as text.
     */
    private fun isTextFile(file: File): Boolean {
        // Lowercased so "README.MD" matches; a file with no extension yields "" and counts as
        // binary.
        val ext: String? = file.extension.lowercase()
        return when (ext) {
            "md", "txt", "json", "yaml", "yml", "xml", "kt", "kts", "java", "properties",
            "toml", "css", "html", "gradle", "xsd" -> true
            else -> false
        }
    }

    private fun canonicalize(file: File): File = try {
        file.canonicalFile
    } catch (_: Exception) {
        file
    }
}
