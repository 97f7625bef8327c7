/*
 * Builds the window menu for one view. It has a fixed block of actions: dock, tile and stack
 * floating views, show the main window, move between views and windows, and close console windows.
 * After that block comes a list of all views, rebuilt each time the menu is selected. The
 * constructor adds the fixed items once and records their count in baseItemCount, and the view
 * list only ever occupies positions after that count. Owners switch actions on or off through
 * updateEnabled and updateViewActions. Each inner action forwards to the window manager or to the
 * owning view.
 */
package com.zendeno.frontend.ui;

import com.welneria.framework.gui.BaseMenu;
import com.welneria.framework.gui.KeyboardUtil;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.ui.views.menu.MenuShortcuts;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class WindowMenu extends BaseMenu {
    /**
     * Number of popup components once the fixed items are in place. Every component at or beyond
     * this index belongs to the rebuilt view list.
     */
    private int baseItemCount;
    /**
     * The owning view: it is shown selected in the view list and is the target of the
     * view-navigation and cycling actions.
     */
    private ViewComponent view;
    private ShowMainWindowAction showMainWindowAction;
    private StackAllAction stackAllAction;
    private TileAllAction tileAllAction;
    private DockAction dockAction;
    private NextViewAction nextViewAction;
    private PreviousViewAction previousViewAction;
    private ToggleFocusAction toggleFocusAction;
    private NextWindowAction nextWindowAction;
    private PreviousWindowAction previousWindowAction;
    private CloseConsoleAction closeConsoleAction;
    /**
     * Slot added only when the view is not a MenuHost; it stays invisible until showHiddenItem
     * gives it an action.
     */
    private JMenuItem hiddenItem;

    public WindowMenu(ViewComponent view) {
        super(FramesMessages.getString("window.menu"));
        this.view = view;
        stackAllAction = new StackAllAction();
        tileAllAction = new TileAllAction();
        dockAction = new DockAction();
        toggleFocusAction = new ToggleFocusAction();
        nextViewAction = new NextViewAction();
        previousViewAction = new PreviousViewAction();
        nextWindowAction = new NextWindowAction();
        previousWindowAction = new PreviousWindowAction();
        showMainWindowAction = new ShowMainWindowAction();
        closeConsoleAction = new CloseConsoleAction();
        hiddenItem = new JMenuItem();
        hiddenItem.setVisible(false);
        // Starts the window-cycling, tile, stack, dock and close actions disabled. The three
        // view-navigation actions are not covered by this call; their state comes from
        // updateViewActions.
        updateEnabled(false, false, false, false);
        // A MenuHost supplies its own main action as the first entry, with the shared accelerator;
        // any other view reserves that first position with the hidden item.
        if (view instanceof MenuHost) {
            JMenuItem menuItem = add(((MenuHost) view).getMenuActions().getMainAction());
            menuItem.setAccelerator(MenuShortcuts.ACCELERATOR);
        } else {
            add(hiddenItem);
        }
        add(dockAction);
        add(tileAllAction);
        add(stackAllAction);
        addSeparator();
        // The show-main-window entry and its separator appear only when a main view exists, which
        // ShowMainWindowAction relies on when it dereferences it.
        if (view.getMainView() != null) {
            add(showMainWindowAction);
            addSeparator();
        }
        if (view.hasViewSelector()) {
            add(toggleFocusAction);
            add(nextViewAction);
            add(previousViewAction);
        }
        add(nextWindowAction);
        add(previousWindowAction);
        addSeparator();
        add(closeConsoleAction);
        // Must run after the last fixed item. For example, with a MenuHost, a main view and a view
        // selector, one entry per add and separator gives 1+3+1+1+1+3+2+1+1 = 14.
        baseItemCount = getPopupMenu().getComponentCount();
        PopupRefresher refresher = new PopupRefresher();
        getPopupMenu().addPopupMenuListener(refresher);
        // The view list is rebuilt whenever the menu is selected, so it reflects views opened or
        // closed since the menu was last shown.
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                refresher.rebuildViewList();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * Binds the action to the reserved slot and reveals it. This has a visible effect only when
     * the view is not a MenuHost, because otherwise the hidden item was never added.
     */
    public void showHiddenItem(AbstractAction action) {
        hiddenItem.setAction(action);
        hiddenItem.setVisible(true);
    }

    /**
     * Each flag drives a pair or single group: cycleWindow enables both window-cycling actions and
     * tileStack both tile and stack, so the members of a pair are always enabled together.
     */
    public void updateEnabled(boolean cycleWindow, boolean tileStack, boolean dock, boolean closeConsoles) {
        nextWindowAction.setEnabled(cycleWindow);
        previousWindowAction.setEnabled(cycleWindow);
        tileAllAction.setEnabled(tileStack);
        stackAllAction.setEnabled(tileStack);
        dockAction.setEnabled(dock);
        closeConsoleAction.setEnabled(closeConsoles);
    }

    /**
     * Focus toggling is enabled when either direction is. For example, next=true and
     * previous=false enables toggle and next but leaves previous disabled.
     */
    public void updateViewActions(boolean next, boolean previous) {
        toggleFocusAction.setEnabled(next || previous);
        nextViewAction.setEnabled(next);
        previousViewAction.setEnabled(previous);
    }

    private class PopupRefresher implements PopupMenuListener {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        /**
         * Removes from the last index down to baseItemCount so that the removals do not shift the
         * indices still to be visited. It then appends a separator, even when there are no views,
         * and one radio item per view from the window manager. Only the entry for this menu's own
         * view is marked selected.
         */
        public void rebuildViewList() {
            JPopupMenu popupMenu = getPopupMenu();
            // drop the view entries appended after the fixed items
            for (int i = popupMenu.getComponentCount() - 1; i >= baseItemCount; i--) {
                popupMenu.remove(i);
            }
            addSeparator();
            for (ViewComponent viewComponent : WindowManager.getViews()) {
                ViewItemAction action = new ViewItemAction(viewComponent);
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
                item.setSelected(viewComponent == view);
                add(item);
            }
        }
    }

    /**
     * Common base for the menu actions; the one-argument constructor uses the default dialog icon
     * and the other takes an explicit icon.
     */
    private abstract static class MenuAction extends AbstractAction {
        private MenuAction(String name) {
            super(name, Dialogs.DEFAULT_ICON);
        }

        private MenuAction(String name, Icon icon) {
            super(name, icon);
        }
    }

    /**
     * Brings a listed view's window forward. The label and icon are read from the view once, when
     * the list is rebuilt.
     */
    private class ViewItemAction extends MenuAction {
        /**
         * Shadows the menu's own view field inside this action.
         */
        private ViewComponent view;

        private ViewItemAction(ViewComponent view) {
            super(view.getName(), view.getIcon());
            this.view = view;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WindowManager.showWindow(view.getViewWindow());
        }
    }

    private class ToggleFocusAction extends MenuAction {

        private ToggleFocusAction() {
            super(FramesMessages.getString("toggle.view.selector.focus.action"));
            putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        }

        /**
         * F12 with no modifiers is the accelerator and toggles focus directly. An event whose
         * modifiers carry the button-1 bit instead gets an explanatory dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // invoked with the mouse: explain the keyboard use instead
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                Dialogs.showDialog(WindowMenu.this,
                        FramesMessages.getString("toggle.window.focus.alert"),
                        FramesMessages.getText("toggle.window.focus.message", "When using the keyboard, you can " +
                                "use this action to toggle the focus between the displayed view and the view selector."),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                view.toggleFocus();
            }
        }
    }

    private class NextViewAction extends MenuAction {

        private NextViewAction() {
            super(FramesMessages.getString("next.enabled.view.action"));
            // Menu shortcut plus Alt with Down selects the next view; the window-cycling actions
            // use the same keys with Shift added.
            putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyboardUtil.MENU_SHORTCUT_MASK |
                    InputEvent.ALT_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            view.nextView();
        }
    }

    private class PreviousViewAction extends MenuAction {

        private PreviousViewAction() {
            super(FramesMessages.getString("previous.enabled.view.action"));
            putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyboardUtil.MENU_SHORTCUT_MASK |
                    InputEvent.ALT_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            view.previousView();
        }
    }

    private class NextWindowAction extends MenuAction {

        private NextWindowAction() {
            super(FramesMessages.getString("next.window.action"));
            putValue(AbstractAction.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyboardUtil.MENU_SHORTCUT_MASK |
                            InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Forward and backward window cycling share this call and differ only in the boolean
            // flag; both pass the owning view.
            WindowManager.cycleWindow(true, view);
        }
    }

    private class PreviousWindowAction extends MenuAction {

        private PreviousWindowAction() {
            super(FramesMessages.getString("previous.window.action"));
            putValue(AbstractAction.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyboardUtil.MENU_SHORTCUT_MASK |
                            InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WindowManager.cycleWindow(false, view);
        }
    }

    private class ShowMainWindowAction extends MenuAction {

        private ShowMainWindowAction() {
            super(FramesMessages.getString("show.main.window.action"));
            putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyboardUtil.MENU_SHORTCUT_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getMainView is non-null here, because this action is placed in the menu only when
            // the view has a main view.
            WindowManager.showWindow(view.getMainView().getViewWindow());
        }
    }

    private class StackAllAction extends MenuAction {
        private StackAllAction() {
            super(FramesMessages.getString("stack.all.floating.views.action"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            WindowManager.stackAll();
        }
    }

    private class TileAllAction extends MenuAction {
        private TileAllAction() {
            super(FramesMessages.getString("tile.all.floating.views.action"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            WindowManager.tileAll();
        }
    }

    private class DockAction extends MenuAction {
        private DockAction() {
            super(FramesMessages.getString("dock.floating.views.action"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            WindowManager.dockAll();
        }
    }

    private class CloseConsoleAction extends MenuAction {

        private CloseConsoleAction() {
            super(FramesMessages.getString("close.console.windows.action"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WindowManager.closeConsoleWindows();
        }
    }
}
