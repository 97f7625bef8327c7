/*
 * Checks that the About dialog is modal and shows exactly two labels, in order: the product name,
 * then "Version " followed by ProfilerConfig.VERSION.
 */
package com.zendeno.frontend.ui;

import com.welneria.framework.FrameworkApplication;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AboutDialogTest {

    @Test
    void showsProductNameAndVersion() throws Exception {
        // The application is started, with a temporary settings directory, only when no framework
        // application is installed yet, so running after other tests reuses the one already up.
        if (!FrameworkApplication.isInstalled()) {
            System.setProperty(FrontendApplication.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
            FrontendApplication.main(new String[0]);
        }
        List<String> labels = new ArrayList<>();
        // The dialog is built, read and disposed on the event dispatch thread; an assertion thrown
        // there reaches the test wrapped in InvocationTargetException and still fails it.
        SwingUtilities.invokeAndWait(() -> {
            AboutDialog dialog = new AboutDialog(null);
            // Only direct children of the content pane are read, so labels nested in other panels
            // would not be counted.
            for (Component component : dialog.getContentPane().getComponents()) {
                if (component instanceof JLabel label) {
                    labels.add(label.getText());
                }
            }
            assertTrue(dialog.isModal());
            dialog.dispose();
        });
        assertEquals(List.of("ZendeNo", "Version " + ProfilerConfig.VERSION), labels);
    }
}
