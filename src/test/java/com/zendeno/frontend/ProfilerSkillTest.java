/*
 * Checks that the skill install action writes a skill for Claude Code into the user's home and
 * fills in its placeholders. Also supplies the waitFor and find helpers that other frontend tests
 * use to locate Swing components. user.home is switched to a temporary directory for the install
 * and restored in finally.
 */
package com.zendeno.frontend;

import com.welneria.framework.agent.AgentType;
import com.welneria.framework.agent.SkillInstallDialog;
import com.welneria.framework.agent.SkillInstallPanel;
import com.zendeno.frontend.ui.MainWindow;
import com.zendeno.frontend.ui.actions.InstallSkillAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ProfilerSkillTest {

    @Test
    void menuActionInstallsSkillForClaudeCode() throws Exception {
        MainWindow window = FrontendApplicationTest.startProgram();
        String userHome = System.getProperty("user.home");
        // Canonical so the path built from it matches the absolute path in the confirmation
        // message.
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        System.setProperty("user.home", home.getPath());
        try {
            // invokeLater lets the test thread go on polling while the action shows its dialog on
            // the event thread.
            SwingUtilities.invokeLater(() -> new InstallSkillAction(window).actionPerformed(null));
            var dialog = (SkillInstallDialog)waitFor(c -> c instanceof SkillInstallDialog);
            var agents = (JComboBox<?>)find(dialog, c -> SkillInstallPanel.AGENT_DROPDOWN_NAME.equals(c.getName()));
            var install = (JButton)find(dialog, c -> SkillInstallPanel.INSTALL_BUTTON_NAME.equals(c.getName()));
            SwingUtilities.invokeAndWait(() -> agents.setSelectedItem(AgentType.CLAUDE_CODE));
            SwingUtilities.invokeLater(install::doClick);

            var pane = (JOptionPane)waitFor(c -> c instanceof JOptionPane);
            File skillDir = new File(home, ".claude/skills/" + ProfilerSkill.DIR_NAME);
            assertEquals("The skill was installed to " + skillDir.getAbsolutePath(), pane.getMessage());
            // Setting the value answers the message pane; the closing event that follows must
            // leave the dialog no longer displayable.
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
            SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            assertFalse(dialog.isDisplayable());

            String skill = Files.readString(new File(skillDir, "SKILL.md").toPath());
            assertTrue(skill.contains(FrontendApplication.getInstance().getDataDirectory().getAbsolutePath() + "/config.xml"), skill);
            assertTrue(skill.contains("ZendeNo " + FrontendApplication.getInstance().getProductVersion()), skill);
            // No {{ may remain, so every placeholder in the template was replaced.
            assertFalse(skill.contains("{{"), skill);
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    /**
     * Searches visible windows on the event thread up to 100 times, 100 ms apart, about ten
     * seconds, and returns the first match; windows after a match are skipped.
     */
    public static Component waitFor(Predicate<Component> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            Component[] found = new Component[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isVisible() && found[0] == null) {
                        found[0] = find(window, condition);
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown");
    }

    /**
     * Depth-first search that tests a component before its children and returns the first match,
     * or null when none matches.
     */
    public static Component find(Component component, Predicate<Component> condition) {
        if (condition.test(component)) {
            return component;
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                Component found = find(child, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
