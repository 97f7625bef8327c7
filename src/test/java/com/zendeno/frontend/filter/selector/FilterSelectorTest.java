/*
 * Drives the filter selector of the session settings dialog and checks what it stores: filters
 * that were edited and grouped, filter templates that are saved and reopened, and packages added
 * from the package browser or from an IDE link to a live profiled JVM. The class installs a
 * ConfirmingApplication once, so every question the frontend asks takes its "yes" value and clicks
 * go on without a prompt. Small helpers click popup items by their text, type into the table's
 * cell editor and look up buttons by component name. Each test loads a ProfilerConfig from the
 * test's own temporary directory before it opens a dialog.
 */
package com.zendeno.frontend.filter.selector;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.config.filter.FilterGroup;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.ide.IdeLaunch;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.ide.standin.IdePeer;
import com.zendeno.integrations.commands.Capabilities;
import com.zendeno.integrations.commands.LoadSnapshotCommand;
import com.zendeno.integrations.commands.ProfiledPackagesRequestCommand;
import com.zendeno.integrations.commands.ProfiledPackagesResponseCommand;
import com.zendeno.integrations.commands.SerializationData;
import com.zendeno.integrations.data.FilePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static com.zendeno.frontend.ProfilerSkillTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

class FilterSelectorTest {
    /** Answers every question with yes. */
    static class ConfirmingApplication extends FrontendApplication {
        /**
         * Ignores the title, message and type and always returns the yes argument, so any
         * confirmation the selector asks for goes ahead at once.
         */
        @Override
        public <T> T selectOption(Component parent, String title, String message, T yes, T no, int type) {
            return yes;
        }
    }

    /**
     * JUnit injects a new empty directory for each test method, so configs saved by one test never
     * show up in another.
     */
    @TempDir
    Path dir;

    /**
     * The framework singleton is reset before install, so the confirming application replaces any
     * instance that is already there; uninstall resets it again so later test classes can install
     * their own.
     */
    @BeforeAll
    static void install() {
        FrameworkApplication.resetInstance();
        FrameworkApplication.install(new ConfirmingApplication());
    }

    @AfterAll
    static void uninstall() {
        FrameworkApplication.resetInstance();
    }

    /**
     * The dialog is built on the event thread through callOnEdt. The null third argument means no
     * MainPanel is given, unlike the IDE test further down, which passes a live one.
     */
    private static SessionSettingsDialog openSettings(ListedSession session) {
        return GuiUtils.callOnEdt(() -> new SessionSettingsDialog(null, session, null));
    }

    /**
     * Looks only at the popup's direct children and clicks the first item whose text matches
     * exactly. If no item matches, the test fails instead of going on silently.
     */
    private static void clickItem(JPopupMenu menu, String text) {
        for (Component item : menu.getComponents()) {
            if (item instanceof JMenuItem menuItem && text.equals(menuItem.getText())) {
                menuItem.doClick();
                return;
            }
        }
        fail("no item " + text);
    }

    /**
     * Works only while a table cell is being edited, as it is right after a filter or group has
     * been added. stopCellEditing commits the typed text as that row's name.
     */
    private static void typeName(FilterSelector selector, String name) {
        ((JTextField)selector.getTable().getEditorComponent()).setText(name);
        selector.getTable().getCellEditor().stopCellEditing();
    }

    /**
     * Finds the component by its name, such as the RESET, SAVE, OPEN and BROWSE constants. The
     * component must exist and be a button, or the cast fails.
     */
    private static AbstractButton button(Container container, String name) {
        return (AbstractButton)find(container, c -> name.equals(c.getName()));
    }

    @Test
    void editedFiltersAreStoredInTheSessionAndConfigFile() throws Exception {
        ProfilerConfig config = ProfilerConfig.load(dir.toFile());
        ListedSession session = new ListedSession();
        session.setSessionId(config.allocateId(false));
        // The session is added to the config so that config.save writes it to disk and the reload
        // below can read its filters back.
        config.getSessions().add(session);
        SessionSettingsDialog dialog = openSettings(session);
        FilterSelector selector = dialog.getFilterSettings().getFilterSelector();
        GuiUtils.runOnEdt(() -> {
            // Reset fills in the five default prefixes asserted below, so the edits start from a
            // known list.
            button(selector, FilterSelector.RESET).doClick();
            JPopupMenu addPopup = new JPopupMenu();
            selector.fillAddPopup(addPopup);
            clickItem(addPopup, ConfigFormat.COMPACT.getDisplayName());
            typeName(selector, "com.shop.");
            // The same popup is clicked a second time, which adds a second compact filter whose
            // name is typed on the next line.
            clickItem(addPopup, ConfigFormat.COMPACT.getDisplayName());
            typeName(selector, "com.acme.");
            selector.getTable().setRowSelectionInterval(1, 2);
            MenuBuilder contextMenu = new MenuBuilder();
            selector.fillContextMenu(contextMenu);
            clickItem(contextMenu.createPopupMenu(), "Group Selected Filters");
            typeName(selector, "Shop");
            selector.getTable().setRowSelectionInterval(0, 0);
            clickItem(contextMenu.createPopupMenu(), "Ungroup Selected Groups");
            ((JButton)find(dialog, c -> c instanceof JButton b && "OK".equals(b.getText()))).doClick();
        });

        // Saving and then loading again from the same directory checks that the filters were
        // written to disk, not just kept in memory.
        config.save();
        List<FilterConfig> filters = ProfilerConfig.load(dir.toFile()).getSessions().getFirst().getFilters().getFilters();
        // The top level holds the five defaults and then the single group entry "Shop".
        assertEquals(List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "Shop"), filters.stream().map(FilterConfig::getName).toList());
        // The group keeps its two filters in the order they were added.
        assertEquals(List.of(new FilterConfig(ConfigFormat.COMPACT, "com.shop."), new FilterConfig(ConfigFormat.COMPACT, "com.acme.")), ((FilterGroup)filters.getLast()).getFilters());
        // The session object is updated by the OK click. getPrefixes flattens the group, giving
        // seven compact prefixes.
        assertEquals(List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "com.shop.", "com.acme."), session.getFilters().getPrefixes(ConfigFormat.COMPACT));
    }

    @Test
    void savedTemplateOpensWithTheSameFilters() throws Exception {
        // Loading the config makes ProfilerConfig.getInstance return it, and the template
        // assertion at the end reads from there.
        ProfilerConfig.load(dir.toFile());
        ListedSession first = new ListedSession();
        first.resetFilters();
        first.getFilters().getFilters().add(new FilterConfig(ConfigFormat.PROFILED, "com.shop."));
        FilterSelector firstSelector = openSettings(first).getFilterSettings().getFilterSelector();
        // The click goes through invokeLater because SAVE opens a modal dialog. Calling
        // invokeAndWait would block the test thread until that dialog closed.
        SwingUtilities.invokeLater(() -> button(firstSelector, FilterSelector.SAVE).doClick());
        Window saveDialog = waitForTemplateDialog();
        // "New Template..." opens a modal input pane, so this click is queued with invokeLater for
        // the same reason.
        SwingUtilities.invokeLater(() -> ((JButton)find(saveDialog, c -> c instanceof JButton b && "New Template...".equals(b.getText()))).doClick());
        JOptionPane input = (JOptionPane)waitFor(c -> c instanceof JOptionPane);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField)find(input, c -> c instanceof JTextField)).setText("shop");
            // Setting OK_OPTION as the value closes the input pane, and the typed "shop" becomes
            // the template name.
            input.setValue(JOptionPane.OK_OPTION);
        });

        // The second session starts with no filters of its own, so any filters it shows afterwards
        // come only from the template.
        FilterSelector secondSelector = openSettings(new ListedSession()).getFilterSettings().getFilterSelector();
        SwingUtilities.invokeLater(() -> button(secondSelector, FilterSelector.OPEN).doClick());
        Window dialog = waitForTemplateDialog();
        SwingUtilities.invokeAndWait(() -> {
            ((JList<?>)find(dialog, c -> c instanceof JList)).setSelectedIndex(0);
            ((JButton)find(dialog, c -> c instanceof JButton b && "OK".equals(b.getText()))).doClick();
        });
        // The empty task flushes the event queue, so the work posted while the template dialog
        // closed is done before the assertion reads the selector.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(first.getFilters().getFilters(), GuiUtils.callOnEdt(secondSelector::getFilters));
        assertEquals("shop", ProfilerConfig.getInstance().getSettings().getFilterTemplates().getFirst().getName());
    }

    @Test
    void packageBrowserAndIdeAddThePackagesOfTheProfiledJvm() throws Exception {
        ProfilerConfig.load(dir.toFile());
        // A real profiled JVM is started, and the finally block destroys it even when an assertion
        // fails.
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            MainPanel session = new MainPanel(new ListedSession(), SessionConnection.connect(ProfiledProgram.attach(program), 10), program.pid());
            // Passing the MainPanel as the third argument gives the selector the live connection
            // that it browses for packages.
            FilterSelector selector = GuiUtils.callOnEdt(() -> new SessionSettingsDialog(null, session.getListedSession(), session)).getFilterSettings().getFilterSelector();
            // BROWSE opens a modal package list, so the click is posted with invokeLater and the
            // test thread waits for the list to appear.
            SwingUtilities.invokeLater(() -> {
                JPopupMenu addPopup = new JPopupMenu();
                selector.fillAddPopup(addPopup);
                ((JMenuItem)find(addPopup, c -> FilterSelector.BROWSE.equals(c.getName()))).doClick();
            });
            JList<?> packages = (JList<?>)waitFor(c -> c instanceof JList);
            SwingUtilities.invokeAndWait(() -> {
                // The false argument selects the value without scrolling to it.
                packages.setSelectedValue(ProfiledProgram.class.getPackageName(), false);
                ((JButton)find(SwingUtilities.getWindowAncestor(packages), c -> c instanceof JButton b && "OK".equals(b.getText()))).doClick();
            });
            SwingUtilities.invokeAndWait(() -> { });
            // The selected package name gets a trailing dot and is added as a compact filter.
            assertEquals(List.of(new FilterConfig(ConfigFormat.COMPACT, ProfiledProgram.class.getPackageName() + ".")), GuiUtils.callOnEdt(selector::getFilters));

            int idePort;
            // Binding port 0 on loopback and closing the socket again gives a port number that the
            // IDE peer can listen on.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                idePort = socket.getLocalPort();
            }
            try (IdePeer ide = new IdePeer("websocket", idePort, new Capabilities(false, false, false, true, 0), SerializationData.PROTOCOL_VERSION)) {
                session.attachToIde(IdeLaunch.startIdeLink(new String[] {"--ide-port=" + idePort, "--ide-transport=websocket"}),
                        new LoadSnapshotCommand("s", "s", new String[0], new String[0], false, null, new FilePath("none"), false, false, false));
                // Polls every 100 ms, up to 100 times, until the link reports that it can
                // calculate profiled packages. Before that point, a reset would not ask the IDE.
                for (int i = 0; i < 100 && !session.getIdeCommunicator().supportsProfiledPackagesCalculator(); i++) {
                    Thread.sleep(100);
                }
                // With the IDE link in place, reset asks the IDE for the profiled packages. The
                // peer below receives that request and answers it with the same request id.
                SwingUtilities.invokeLater(() -> button(selector, FilterSelector.RESET).doClick());
                ProfiledPackagesRequestCommand asked = (ProfiledPackagesRequestCommand)ide.receive(20);
                ide.send(new ProfiledPackagesResponseCommand("s", asked.getRequestId(), List.of("com.example")));
                // The IDE returns "com.example", and the selector is expected to show it as a
                // profiled filter with a trailing dot.
                List<FilterConfig> detected = List.of(new FilterConfig(ConfigFormat.PROFILED, "com.example."));
                // The response arrives asynchronously, so the selector's filters are polled on the
                // event thread until they match or about 10 s have passed.
                for (int i = 0; i < 100 && !detected.equals(GuiUtils.callOnEdt(selector::getFilters)); i++) {
                    Thread.sleep(100);
                }
                assertEquals(detected, GuiUtils.callOnEdt(selector::getFilters));
            }
            // The session connection is closed before the finally block destroys the profiled
            // process.
            session.getConnection().close();
        } finally {
            program.destroy();
        }
    }

    /**
     * Template dialogs are found through the JList inside them, and the window that holds that
     * list is returned.
     */
    private static Window waitForTemplateDialog() throws Exception {
        return SwingUtilities.getWindowAncestor(waitFor(c -> c instanceof JList));
    }
}
