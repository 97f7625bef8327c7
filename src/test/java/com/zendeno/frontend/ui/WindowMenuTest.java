/*
 * Builds a main window, a session frame and two visible floating frames registered with
 * WindowManager, then checks the Window menu created for the first floating view. The menu lists
 * the windows as radio items with exactly one selected. Stacking moves the floating frames 30
 * pixels apart, and the test checks which actions are enabled. The session connects to a loopback
 * server socket on a free port, from which nothing is read. All Swing work runs in one
 * invokeAndWait block, which also disposes the windows and closes the session.
 */
package com.zendeno.frontend.ui;

import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.SessionFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WindowMenuTest {

    /** A view in a floating window of its own, opened from a main view. */
    private record FloatingView(ViewComponent mainView, JFrame frame) implements ViewComponent {
        /**
         * The main view that this floating view was opened from; WindowManager gets it from here.
         */
        public ViewComponent getMainView() { return mainView; }
        public boolean hasViewSelector() { return false; }
        /**
         * The name is the frame title, so the menu shows "first view" and "second view", which the
         * radio check matches by their "view" suffix.
         */
        public String getName() { return frame.getTitle(); }
        public Icon getIcon() { return null; }
        public Window getViewWindow() { return frame; }
        /**
         * Focus and view navigation do nothing, since the test only uses these views as menu
         * entries.
         */
        public void toggleFocus() { }
        public void nextView() { }
        public void previousView() { }
    }

    /**
     * Returns the first item whose text matches exactly, skipping null entries such as separators;
     * if none matches, fail throws, so its typed return is never used.
     */
    private static JMenuItem item(WindowMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        return fail("no item " + text);
    }

    @Test
    void listsViewsAndArrangesFloatingWindows() throws Exception {
        ProfilerConfig.load(Files.createTempDirectory("settings").toFile());
        // Port 0 takes any free port on the loopback address; the socket is closed only after the
        // Swing work ends.
        ServerSocket agent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SessionConnection connection = SessionConnection.connect(agent.getLocalPort(), 10);
        // Windows, menu and actions are created and checked on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            MainWindow main = new MainWindow();
            SessionFrame session = new SessionFrame("org.example.demo.Busy [1234]", new ListedSession(), connection, 1234);
            main.setVisible(true);
            JFrame frame1 = new JFrame("first view");
            JFrame frame2 = new JFrame("second view");
            frame1.setSize(200, 100);
            frame2.setSize(200, 100);
            frame1.setVisible(true);
            frame2.setVisible(true);
            FloatingView view1 = new FloatingView(main, frame1);
            WindowManager.register(view1);
            WindowManager.register(new FloatingView(main, frame2));

            // The menu belongs to view1, so its entries and selection are computed for that view.
            WindowMenu menu = WindowManager.createWindowMenu(view1);
            assertEquals("Show Main Window", item(menu, "Show Main Window").getText());
            // The radio items are checked only after the menu listeners have run, as they would
            // when the menu opens.
            for (MenuListener listener : menu.getMenuListeners()) {
                listener.menuSelected(new MenuEvent(menu));
            }
            long selected = 0;
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) instanceof JRadioButtonMenuItem radio) {
                    selected += radio.isSelected() ? 1 : 0;
                    // Each radio item is a floating view, the main window titled ZendeNo, or the
                    // session frame.
                    assertTrue(radio.getText().endsWith("view") || radio.getText().equals("ZendeNo") || radio.getText().equals(session.getTitle()));
                }
            }
            // Exactly one window entry is marked as selected.
            assertEquals(1, selected);

            Action stack = item(menu, "Stack all Floating Views").getAction();
            stack.actionPerformed(new ActionEvent(menu, 0, null));
            // After stacking, the second floating frame sits 30 pixels to the right of the first.
            assertEquals(30, frame2.getX() - frame1.getX());
            assertTrue(stack.isEnabled());
            assertTrue(item(menu, "Next Window").isEnabled());
            // With no docked state to return to, docking is disabled while stacking and Next
            // Window stay enabled.
            assertFalse(item(menu, "Dock Floating Views").isEnabled());
            // Frames, session and main window are released in the same pass so no window outlives
            // the test.
            frame1.dispose();
            frame2.dispose();
            session.getMainPanel().closeCurrentSession();
            main.dispose();
        });
        agent.close();
    }
}
