/*
 * Extends the IDE alert for IntelliJ IDEA: it records this installation's executable path in user
 * preferences, then shows an information dialog telling the user to install the plugin, with
 * built-in text when no message is found.
 */
package com.zendeno.frontend.integration

import com.welneria.framework.util.PreferenceFlusher
import com.zendeno.frontend.Dialogs
import com.zendeno.frontend.ide.Messages
import java.awt.Component
import java.util.prefs.Preferences
import javax.swing.JOptionPane

class IntelliJIntegration : IdeIntegration() {
    override fun showAlert(c: Component?) {
        super.showAlert(c)
        // The preferences are written before the dialog is shown.
        writeInstallationPreferences()
        Dialogs.showDialog(c, Messages.get("idea.integration.alert"),
                Messages.getOrDefault("idea.integration.message",
                        """
                   Please open IntelliJ IDEA and install the "ZendeNo" plugin by selecting "Plugins"
                   in the IDE settings and searching for "ZendeNo" on the "Marketplace" tab.
                   
                   The plugin will automatically find this ZendeNo installation.

                """.trimIndent()),
                JOptionPane.INFORMATION_MESSAGE)
    }

    private fun writeInstallationPreferences() {
        val prefs = Preferences.userRoot().node("/com/zendeno/installation")
        // forceUpdate is set to true on every alert; both values are put before the node is
        // flushed.
        prefs.putBoolean("forceUpdate", true)
        prefs.put("executable", executablePath())
        PreferenceFlusher.flush(prefs)
    }
}
