/*
 * Tests the JDK table and the JDK settings dialog against fake Java homes built in a temporary
 * directory. A recording application is installed as the framework instance for the whole class,
 * so message titles are collected instead of shown and tests can assert which message was
 * reported. The first test checks that choosing a directory fills in version, JRE flag and a
 * unique name. The second edits the dialog's table, clicks the first button of its button panel
 * and reloads the saved configuration to see what was stored.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.FrameworkApplication;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JdkTableTest {
    /** Records the titles of messages instead of showing them. */
    static class RecordingApplication extends FrontendApplication {
        final List<String> messages = new ArrayList<>();

        @Override
        public void showMessage(Component parent, String title, String message, int type) {
            messages.add(title);
        }
    }

    /**
     * Static because the BeforeAll method installs it once for all tests; titles pile up across
     * tests, so assertions read the last entry rather than a fixed index.
     */
    static RecordingApplication application = new RecordingApplication();

    @TempDir
    Path dir;

    /**
     * Resets the framework instance before installing the recorder, and resets it again after all
     * tests so later test classes start without it.
     */
    @BeforeAll
    static void install() {
        FrameworkApplication.resetInstance();
        FrameworkApplication.install(application);
    }

    @AfterAll
    static void uninstall() {
        FrameworkApplication.resetInstance();
    }

    /**
     * Builds <dir>/<name>/bin, writes a release file beside bin with the given JAVA_VERSION, adds
     * an empty bin/javac only when javac is true, and returns the home (the parent of bin);
     * javaHome("jre", "17", false) gives <dir>/jre with JAVA_VERSION="17" and no javac.
     */
    private String javaHome(String name, String version, boolean javac) throws IOException {
        Path home = Files.createDirectories(dir.resolve(name).resolve("bin"));
        // resolveSibling on bin puts the release file in the home directory itself, and its
        // JAVA_VERSION is the version the test expects back from the table.
        Files.writeString(home.resolveSibling("release"), "IMPLEMENTOR=\"Test\"\nJAVA_VERSION=\"" + version + "\"\n");
        if (javac) {
            // An empty file is enough: the test expects a home with bin/javac to count as a JDK
            // and one without it as a JRE.
            Files.createFile(home.resolve("javac"));
        }
        return home.getParent().toString();
    }

    @Test
    void checksJdkDirectoriesAndKeepsNamesUnique() throws Exception {
        // A table with no parent; the existing entry named "JDK 21.0" is there so that the next
        // detected name collides with it.
        var table = new JdkTable<>(null, new JdkController<>(new JdkConfig()));
        JdkConfig existing = new JdkConfig();
        existing.setName("JDK 21.0");
        table.setJdks(List.of(existing));

        JdkConfig jdk = new JdkConfig();
        // Version 21.0.2 with javac is expected to be named "JDK 21.0", and because that name is
        // taken the table adds " (2)".
        assertTrue(table.applyJdkDirectory(javaHome("jdk", "21.0.2", true), jdk));
        assertEquals("21.0.2", jdk.getJavaVersion());
        assertFalse(jdk.isJre());
        assertEquals("JDK 21.0 (2)", jdk.getName());

        JdkConfig jre = new JdkConfig();
        // Without javac the home is a JRE, and the name takes the version as written in the
        // release file: "JRE 17".
        assertTrue(table.applyJdkDirectory(javaHome("jre", "17", false), jre));
        assertTrue(jre.isJre());
        assertEquals("JRE 17", jre.getName());

        JdkConfig none = new JdkConfig();
        // An empty directory has no release file and no bin, so the call returns false, reports
        // "No JRE or JDK" through the recording application, and leaves version and home directory
        // empty.
        assertFalse(table.applyJdkDirectory(Files.createDirectory(dir.resolve("empty")).toString(), none));
        assertEquals("No JRE or JDK", application.messages.getLast());
        assertEquals("", none.getJavaVersion());
        assertEquals("", none.getHomeDirectory());
    }

    @Test
    void dialogStoresEditedJdksOnOk() throws Exception {
        JdkConfig first = new JdkConfig();
        first.setName("JDK 21");
        JdkConfig second = new JdkConfig();
        second.setName("JDK 17");
        second.setJre(true);
        // Loading from the temporary directory makes the save below write there, so the fresh load
        // at the end reads back exactly what the dialog stored.
        var controller = ProfilerConfig.load(dir.toFile()).getSettings().getJdks();
        controller.setJdks(List.of(first, second));
        // The dialog is built and edited on the event dispatch thread; invokeAndWait blocks until
        // that work is done, so the assertions after it see the result.
        SwingUtilities.invokeAndWait(() -> {
            var dialog = new JdkSettingsDialog<>(null, controller);
            var content = (JPanel)dialog.getContentPane();
            var table = (JdkTable<?>)content.getComponent(0);
            // Both directory columns of row 0 must use their own editors, not the table's default
            // one.
            assertInstanceOf(JdkDirectoryEditor.class, table.getTable().getCellEditor(0, JdkColumn.HOME_DIRECTORY.ordinal()));
            assertInstanceOf(JavadocDirectoryEditor.class, table.getTable().getCellEditor(0, JdkColumn.JAVADOC_DIRECTORY.ordinal()));

            var model = table.getTableModel();
            // "JDK 17" is already the name of row 1, so this rename is expected to be refused with
            // a "Duplicate Name" message; the next rename of the same row is the one that is kept.
            model.setValueAt("JDK 17", 0, JdkColumn.NAME.ordinal());
            model.setValueAt("Temurin 21", 0, JdkColumn.NAME.ordinal());
            model.setValueAt("https://docs.example/api/", 1, JdkColumn.JAVADOC_DIRECTORY.ordinal());
            ((JButton)((JPanel)content.getComponent(1)).getComponent(0)).doClick();
            // Clicking the first button of the button panel must close the dialog, so it is no
            // longer displayable.
            assertFalse(dialog.isDisplayable());
        });
        assertEquals("Duplicate Name", application.messages.getLast());
        // Saves the configuration and loads a fresh copy from the same directory: row 0 has its
        // new name, row 1 has the javadoc path and is still a JRE.
        ProfilerConfig.getInstance().save();
        var jdks = ProfilerConfig.load(dir.toFile()).getSettings().getJdks().getJdks();
        assertEquals(List.of("Temurin 21", "JDK 17"), jdks.stream().map(JdkConfig::getName).toList());
        assertEquals("https://docs.example/api/", jdks.get(1).getJavadocPath());
        assertTrue(jdks.get(1).isJre());
        // The object given to setJdks keeps its name, so the edits reached the stored entries
        // without changing this instance.
        assertEquals("JDK 21", first.getName());
    }
}
