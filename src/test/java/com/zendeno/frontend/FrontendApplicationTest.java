/*
 * Starts the whole frontend through its main method and checks the install and settings
 * directories, the single installed application, the main window's menus and the saving of the
 * configuration. startProgram resets the framework instance and points settings at a new temporary
 * directory on each call, so several tests can start the program in one JVM. closeWindows disposes
 * every frame after the tests.
 */
package com.zendeno.frontend;

import com.welneria.framework.FrameworkApplication;
import com.zendeno.attach.AttachPaths;
import com.zendeno.attach.remote.AttachEnvironment;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.ui.MainWindow;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FrontendApplicationTest {

    static MainWindow startProgram() throws Exception {
        FrameworkApplication.resetInstance();
        // A fresh settings directory per start keeps one test's saved configuration from reaching
        // the next.
        System.setProperty(FrontendApplication.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        FrontendApplication.main(new String[0]);
        MainWindow[] window = new MainWindow[1];
        // Runs on the event thread after the startup events already queued; window[0] stays null
        // when no MainWindow is visible.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainWindow mainWindow && frame.isVisible()) {
                    window[0] = mainWindow;
                }
            }
        });
        return window[0];
    }

    @AfterAll
    static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    @Test
    void startsWithConfigAndMainWindow() throws Exception {
        File installDir = Files.createTempDirectory("install").toFile();
        System.setProperty(ProfilerConfig.INSTALL_DIR_PROPERTY, installDir.getPath());
        MainWindow window = startProgram();
        assertEquals(installDir, ProfilerConfig.getAppContext().getInstallDir());
        assertEquals(installDir, AttachPaths.installDir());
        // Changing the property after startup is expected to make prepareAttachFiles fail; the
        // property is then cleared so later starts don't see it.
        System.setProperty(ProfilerConfig.INSTALL_DIR_PROPERTY, new File(installDir, "missing").getPath());
        assertThrows(AttachPaths.AttachPathException.class, AttachEnvironment::prepareAttachFiles);
        System.clearProperty(ProfilerConfig.INSTALL_DIR_PROPERTY);
        assertInstanceOf(FrontendApplication.class, FrameworkApplication.getInstance());
        // A second install is expected to be refused while one application is installed.
        assertThrows(RuntimeException.class, () -> FrameworkApplication.install(new FrontendApplication()));

        JMenuBar menuBar = window.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menus.add(menuBar.getMenu(i).getText());
        }
        assertEquals(List.of("Session", "View", "Window", "Help"), menus);

        File directory = ProfilerConfig.getInstance().getSettingsDirectory();
        assertEquals(System.getProperty(FrontendApplication.SETTINGS_DIR_PROPERTY), directory.getPath());
        ProfilerConfig.getInstance().save();
        assertTrue(new File(directory, ProfilerConfig.FILE_NAME).isFile());
        assertEquals(directory, ProfilerConfig.load(directory).getSettingsDirectory());
    }
}
