/*
 * Starts the frontend application once, with a temporary settings directory, and then opens
 * dialogs as real Swing windows owned by a shared frame. One test checks that the general settings
 * action shows one dialog with three pages and that running the action again still leaves only one
 * showing. The other test checks that ticking a hidden message in HiddenMessagesDialog marks it as
 * shown and that the change is saved to disk. The helpers find showing windows, collect components
 * recursively, run suppliers on the EDT and poll until a supplier returns non-null.
 */
package com.zendeno.frontend.dialogs.settings;

import com.jidesoft.swing.CheckBoxList;
import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.messages.HiddenMessage;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.actions.GeneralSettingsAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GeneralSettingsDialogTest {
    /**
     * The owner of every dialog opened here; it is disposed after all tests.
     */
    private static OwnerFrame frame;

    @BeforeAll
    static void startProgram() throws Exception {
        // main runs only if no application is installed in this JVM yet, and the settings
        // directory property is set before it starts.
        if (!FrameworkApplication.isInstalled()) {
            System.setProperty(FrontendApplication.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
            FrontendApplication.main(new String[0]);
        }
        frame = new OwnerFrame("settings test");
    }

    @AfterAll
    static void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void opensOneDialogWithItsPages() throws Exception {
        GeneralSettingsAction action = new GeneralSettingsAction(frame);
        // invokeLater lets the test thread go on without waiting for the action; the dialog is
        // then found by polling until it shows.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        GeneralSettingsDialog dialog = waitFor(() -> find(GeneralSettingsDialog.class));
        List<String> tabs = onEdt(() -> {
            // Takes the first JTabbedPane found in a depth-first search of the dialog.
            JTabbedPane tabbedPane = components(dialog, JTabbedPane.class).get(0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                titles.add(tabbedPane.getTitleAt(i));
            }
            return titles;
        });
        assertEquals(List.of("Update Check", "IDE Integrations", "MCP Integrations"), tabs);
        assertEquals(1, components(dialog, UpdateCheckPanel.class).size());
        assertEquals(1, components(dialog, IdeIntegrationPanel.class).size());
        assertEquals(1, components(dialog, McpIntegrationPanel.class).size());

        onEdt(() -> {
            // This time the action runs synchronously on the EDT, and afterwards exactly one
            // GeneralSettingsDialog must be showing.
            action.actionPerformed(null);
            return null;
        });
        assertEquals(1, onEdt(() -> {
            int count = 0;
            for (Window window : Window.getWindows()) {
                count += window instanceof GeneralSettingsDialog && window.isShowing() ? 1 : 0;
            }
            return count;
        }));
        // Disposing the dialog keeps it from being found by window searches in later tests.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void checkedHiddenMessageIsShownAgainAndSaved() throws Exception {
        ProfilerConfig config = ProfilerConfig.getInstance();
        Map<String, HiddenMessage> messages = config.getSettings().getMessages();
        // Both messages start hidden. The check on the list expects first at index 0, so it relies
        // on the list model keeping this order.
        messages.put("first", new HiddenMessage("first", "First warning", false));
        messages.put("second", new HiddenMessage("second", "Second warning", false));

        SwingUtilities.invokeLater(() -> new HiddenMessagesDialog(() -> frame).setVisible(true));
        HiddenMessagesDialog dialog = waitFor(() -> find(HiddenMessagesDialog.class));
        onEdt(() -> {
            CheckBoxList list = components(dialog, CheckBoxList.class).get(0);
            assertEquals("First warning", list.getModel().getElementAt(0).toString());
            // Ticks only index 0 and then clicks every button labelled OK.
            list.getCheckBoxListSelectionModel().addSelectionInterval(0, 0);
            for (AbstractButton button : components(dialog, AbstractButton.class)) {
                if ("OK".equals(button.getText())) {
                    button.doClick();
                }
            }
            return null;
        });
        // The map in memory has changed by this point, because the OK click ran inside
        // invokeAndWait.
        assertTrue(messages.get("first").isShown());
        assertFalse(messages.get("second").isShown());
        // Reloads the settings from their directory until first is stored as shown. A load that
        // throws counts as not saved yet, and the poll retries.
        Map<String, HiddenMessage> saved = waitFor(() -> {
            try {
                Map<String, HiddenMessage> loaded = ProfilerConfig.load(config.getSettingsDirectory()).getSettings().getMessages();
                return loaded.containsKey("first") && loaded.get("first").isShown() ? loaded : null;
            } catch (Exception e) {
                return null;
            }
        });
        assertFalse(saved.get("second").isShown());
        assertFalse(dialog.isDisplayable());
    }

    /**
     * Returns the first showing window of the class, or null; hidden and disposed windows are
     * skipped.
     */
    private static <T extends Window> T find(Class<T> windowClass) {
        for (Window window : Window.getWindows()) {
            if (windowClass.isInstance(window) && window.isShowing()) {
                return windowClass.cast(window);
            }
        }
        return null;
    }

    /**
     * A depth-first search that also looks inside matching components. The container passed in is
     * never included itself.
     */
    private static <T> List<T> components(Container container, Class<T> componentClass) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (componentClass.isInstance(component)) {
                found.add(componentClass.cast(component));
            }
            if (component instanceof Container child) {
                found.addAll(components(child, componentClass));
            }
        }
        return found;
    }

    /**
     * The list carries the result out of the Runnable. A null result is stored and returned as
     * null, which is what lets waitFor keep polling.
     */
    private static <T> T onEdt(Supplier<T> supplier) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> result.add(supplier.get()));
        return result.get(0);
    }

    /**
     * Calls the supplier on the EDT up to 100 times at 100 ms intervals, about 10 s, and throws
     * AssertionError if it never returns non-null.
     */
    private static <T> T waitFor(Supplier<T> supplier) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = onEdt(supplier);
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
