package com.zendeno.frontend.ui;

import com.welneria.framework.gui.frame.Refreshable;
import com.welneria.framework.state.State;
import com.zendeno.config.ProfilerConfig;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The content of a window with a tool bar at the top; the buttons of its actions show their texts
 * as the tool bar state says.
 */
public class ToolBarPanel extends JPanel implements Refreshable {
    private final JToolBar toolBar;

    public ToolBarPanel(JToolBar toolBar) {
        super(new BorderLayout());
        this.toolBar = toolBar;
        // The tool bar stays fixed at the top and can't be dragged off into a window of its own.
        toolBar.setFloatable(false);
        add(toolBar, BorderLayout.NORTH);
        // Only buttons already in the tool bar are set here. Buttons added later follow the
        // setting from the next refresh on.
        refresh();
    }

    @Override
    public void refresh() {
        // Any state other than ICONS_AND_TEXT hides the texts.
        boolean showText = ProfilerConfig.getInstance().getSettings().getState() == State.ICONS_AND_TEXT;
        for (Component component : toolBar.getComponents()) {
            // Buttons without an action have no action text and are left alone.
            if (component instanceof AbstractButton button && button.getAction() != null) {
                button.setHideActionText(!showText);
            }
        }
    }
}
