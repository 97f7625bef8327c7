package com.zendeno.frontend.ui;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Keeps the open views and arranges their windows. A view window is floating when it is not the
 * window of its main view.
 */
public class WindowManager {
    private static final int STACK_OFFSET = 30;
    /**
     * Views are kept in registration order. Registering a view twice lists it twice, and
     * unregister removes only the first entry.
     */
    private static final List<ViewComponent> views = new ArrayList<>();

    public static void register(ViewComponent view) {
        views.add(view);
    }

    public static void unregister(ViewComponent view) {
        views.remove(view);
    }

    public static List<ViewComponent> getViews() {
        // This is a copy, so callers may change it or loop over it while views register or
        // unregister.
        return new ArrayList<>(views);
    }

    /**
     * The Window menu of a view. When it opens, its actions are enabled for the open views: cycling
     * needs a second view, tiling and stacking a floating one. Nothing docks or opens console
     * windows.
     */
    public static WindowMenu createWindowMenu(ViewComponent view) {
        WindowMenu menu = new WindowMenu(view);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // The enabled states are worked out each time the menu opens. Docking and console
                // actions are always off.
                menu.updateEnabled(views.size() > 1, !floatingWindows().isEmpty(), false, false);
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    public static void showWindow(Window window) {
        // Only the ICONIFIED bit is cleared, so a maximized state is kept when the frame is
        // restored.
        if (window instanceof Frame frame && (frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        window.setVisible(true);
        window.toFront();
    }

    /**
     * Shows the window of the view after or before the given one, in the order the views were opened.
     */
    public static void cycleWindow(boolean forward, ViewComponent view) {
        if (views.isEmpty()) {
            return;
        }
        // A view not in the list gives -1, so forward goes to the first view. With 3 views and
        // index 0, backward gives floorMod(-1, 3) = 2, the last view.
        int index = views.indexOf(view);
        int next = Math.floorMod(index + (forward ? 1 : -1), views.size());
        showWindow(views.get(next).getViewWindow());
    }

    private static List<Window> floatingWindows() {
        List<Window> windows = new ArrayList<>();
        for (ViewComponent view : views) {
            Window window = view.getViewWindow();
            // A window counts as floating only if it belongs to a view that has a main view, is
            // not that main view's window, and is visible.
            if (view.getMainView() != null && window != view.getMainView().getViewWindow() && window.isVisible()) {
                windows.add(window);
            }
        }
        return windows;
    }

    public static void stackAll() {
        // The maximum window bounds leave out task bars, so windows start at the usable top-left
        // corner.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int offset = 0;
        for (Window window : floatingWindows()) {
            window.setLocation(screen.x + offset, screen.y + offset);
            window.toFront();
            // Each window is placed 30 pixels right and down from the one before and brought to
            // front in turn, so the last one ends on top. With 4 windows the last sits at offset
            // 90.
            offset += STACK_OFFSET;
        }
    }

    public static void tileAll() {
        List<Window> windows = floatingWindows();
        // Without this return, no windows would give 0 columns and a division by zero when
        // counting rows.
        if (windows.isEmpty()) {
            return;
        }
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // With 5 windows there are ceil(sqrt 5) = 3 columns and (5 + 2) / 3 = 2 rows. On a
        // 1920x1040 area each cell is 640x520, and the second row fills 2 of its 3 cells.
        int columns = (int)Math.ceil(Math.sqrt(windows.size()));
        int rows = (windows.size() + columns - 1) / columns;
        int width = screen.width / columns;
        int height = screen.height / rows;
        for (int i = 0; i < windows.size(); i++) {
            windows.get(i).setBounds(screen.x + (i % columns) * width, screen.y + (i / columns) * height, width, height);
        }
    }

    /**
     * Closes the floating view windows, so that their views are shown in their main windows again.
     */
    public static void dockAll() {
        for (Window window : floatingWindows()) {
            window.dispose();
        }
    }

    /**
     * Closes the windows that are no view window, such as the output consoles of launched programs.
     */
    public static void closeConsoleWindows() {
        List<Window> viewWindows = new ArrayList<>();
        for (ViewComponent view : views) {
            viewWindows.add(view.getViewWindow());
        }
        // Only Frame instances are looked at. Any displayable frame that is not a view window is
        // disposed, whatever it shows.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isDisplayable() && !viewWindows.contains(frame)) {
                frame.dispose();
            }
        }
    }
}
