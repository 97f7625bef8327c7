/*
 * Extends the IDE alert for VS Code with an information dialog telling the user to install the
 * extension, using built-in text when no message is found.
 */
package com.zendeno.frontend.integration

import com.zendeno.frontend.Dialogs
import com.zendeno.frontend.ide.Messages
import com.zendeno.integrations.getCacheDir
import java.awt.Component
import java.io.File
import javax.swing.JOptionPane

class VsCodeIntegration : IdeIntegration() {
    override fun showAlert(c: Component?) {
        super.showAlert(c)
        // The dialog appears only if isInstalledAt reports true for the cache directory; otherwise
        // only the base alert runs.
        if (!isInstalledAt(File(getCacheDir().toString()))) {
            return
        }
        Dialogs.showDialog(c, Messages.get("vscode.integration.alert"),
                Messages.getOrDefault("vscode.integration.message",
                        """
                   Please open VS Code and install the "ZendeNo" extension by selecting "Extensions"
                   in the IDE settings and searching for "ZendeNo".
                   
                   The extension will automatically find this ZendeNo installation.

                """.trimIndent()),
                JOptionPane.INFORMATION_MESSAGE)
    }
}
