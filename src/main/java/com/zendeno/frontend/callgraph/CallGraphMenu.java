/*
 * Builds the call graph view's popup menu from actions that the owning view supplies. The entries
 * fall into groups split by separators: collapse and expand, node removal, source and bytecode
 * navigation, a metric check box, zoom and layout submenus, export and print, options, find, and
 * frontend settings. fillMenu creates the layout ButtonGroup. getSelectedMode and setSelectedMode
 * walk that group, matching items by their action, so they can only work after fillMenu has run.
 * The four layout entries are radio items, so at most one is checked at a time.
 */
package com.zendeno.frontend.callgraph;

import com.welneria.framework.gui.BaseMenu;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.ModelMenuItem;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.base.view.graph.GraphView;
import com.zendeno.frontend.base.view.graph.MenuModeAction;
import com.zendeno.frontend.ui.base.MenuBase;
import com.zendeno.frontend.views.graph.callgraph.actions.MetricSelectionAction;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class CallGraphMenu extends MenuBase {
    /**
     * View that every action added in fillMenu is fetched from, directly or through its frontend
     * reference; it is set once in the constructor.
     */
    private CallGraphView ownerView;
    /**
     * Holds the four layout radio items and stays null until fillMenu assigns it, so both mode
     * methods depend on fillMenu having run.
     */
    private ButtonGroup group;
    private JCheckBoxMenuItem checkItem;

    public CallGraphMenu(CallGraphView callGraphView) {
        super();
        ownerView = callGraphView;
        // init runs after ownerView is set, since fillMenu reads it.
        init();
    }

    @Override
    protected void fillMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(ownerView.getCollapseAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getExpandAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        menuBuilder.add(ownerView.getRemoveNodeAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getRemoveUnconnectedAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getRemoveOthersAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        menuBuilder.add(ownerView.getShowSourceAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getShowBytecodeAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        menuBuilder.add(ownerView.getFrontendRef().getActionSupport().getPrimaryAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        // the metric selection is shown as a check box menu item
        MetricSelectionAction selection = ownerView.getMetricSelectionAction();
        // Setting the action's own button model makes the check box show and change the state
        // stored in that model, rather than keeping a separate state of its own.
        checkItem = new ModelMenuItem(selection);
        checkItem.setModel(selection.getButtonModel());

        menuBuilder.add(checkItem, MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        final JMenu zoomMenu = new BaseMenu(MessageBundle.get("zoom.menu"));
        zoomMenu.setIcon(Dialogs.DEFAULT_ICON);

        zoomMenu.add(ownerView.getZoomInAction());
        zoomMenu.add(ownerView.getZoomOutAction());
        zoomMenu.add(ownerView.getZoomSelectionAction());
        zoomMenu.add(ownerView.getZoomFitAction());

        menuBuilder.add(zoomMenu, MenuBuilder.STANDARD);

        final JMenu layoutMenu = new BaseMenu(Messages.getString("layout.menu"));
        layoutMenu.setIcon(GraphView.layoutIcon);

        group = new ButtonGroup();
        // JMenu.add returns the item it added, and that item goes into the group, so checking one
        // layout unchecks whichever was checked before.
        JMenuItem layoutMenuItem = layoutMenu.add(new JRadioButtonMenuItem(ownerView.getTopToBottomLayoutAction()));
        group.add(layoutMenuItem);
        layoutMenuItem = layoutMenu.add(new JRadioButtonMenuItem(ownerView.getRightToLeftLayoutAction()));
        group.add(layoutMenuItem);
        layoutMenuItem = layoutMenu.add(new JRadioButtonMenuItem(ownerView.getLeftToRightLayoutAction()));
        group.add(layoutMenuItem);
        layoutMenuItem = layoutMenu.add(new JRadioButtonMenuItem(ownerView.getBottomToTopLayoutAction()));
        group.add(layoutMenuItem);

        menuBuilder.add(layoutMenu, MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getOutputActions().getExportAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getOutputActions().getPrintAction(), MenuBuilder.STANDARD);

        menuBuilder.add(ownerView.getGraphOptionsAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);

        menuBuilder.add(ownerView.getFindAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getFrontendRef().getViewSettingsAction(), MenuBuilder.STANDARD);
        menuBuilder.add(ownerView.getFrontendRef().getViewHelpAction(), MenuBuilder.STANDARD);
        menuBuilder.addSeparator(MenuBuilder.STANDARD);
        // The cast requires the frontend's main panel to be a MainPanel; any other type throws
        // ClassCastException while the menu is being built.
        MainPanel mainPanel = (MainPanel) ownerView.getFrontendRef().getMainPanel();
        menuBuilder.add(mainPanel.getMenuAction(), MenuBuilder.STANDARD);
    }

    /**
     * @return the action of the selected radio button, or null if none is selected
     */
    public MenuModeAction getSelectedMode() {
        // Walks the group in the order the items were added and returns the action of the first
        // selected item. The cast to JRadioButtonMenuItem holds because fillMenu puts only such
        // items into the group.
        Enumeration<AbstractButton> buttons = group.getElements();
        while (buttons.hasMoreElements()) {
            JRadioButtonMenuItem button = (JRadioButtonMenuItem) buttons.nextElement();
            if (button.isSelected())
                return (MenuModeAction) button.getAction();
        }
        return null;
    }

    /**
     * selects the radio button of the given action
     */
    public void setSelectedMode(MenuModeAction action) {
        Enumeration<AbstractButton> buttons = group.getElements();
        while (buttons.hasMoreElements()) {
            JRadioButtonMenuItem button = (JRadioButtonMenuItem) buttons.nextElement();
            // Matches by reference identity. An action that is not one of the four layout actions
            // leaves the current selection unchanged.
            if (action == button.getAction()) {
                // Selecting through the group clears the item that was checked before, so exactly
                // one layout stays checked afterwards.
                group.setSelected(button.getModel(), true);
                return;
            }
        }
    }
}
