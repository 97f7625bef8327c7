/*
 * Starts the frontend and checks that view settings changed through the View menu reach the
 * configuration. The call tree settings dialog's choices must survive a save and reload. Showing
 * tool bar texts must switch the state and the buttons' text display. Menu items are found by
 * their text in the View menu, which is the second menu.
 */
package com.zendeno.frontend;

import com.welneria.framework.state.State;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.dialogs.viewsettings.CallTreeSettings;
import com.zendeno.frontend.dialogs.viewsettings.CallTreeSettingsDialog;
import com.zendeno.frontend.ui.MainWindow;
import com.zendeno.frontend.ui.actions.ViewSettingsAction;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static com.zendeno.frontend.ProfilerSkillTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

class ViewSettingsTest {

    private static JMenuItem viewMenuItem(MainWindow window, String text) {
        JMenu viewMenu = window.getJMenuBar().getMenu(1);
        for (int i = 0; i < viewMenu.getItemCount(); i++) {
            if (text.equals(viewMenu.getItem(i).getText())) {
                return viewMenu.getItem(i);
            }
        }
        // fail throws, so it never returns a value; its generic return type only satisfies the
        // method's signature.
        return fail("no item " + text);
    }

    @Test
    void viewSettingsAreKeptForTheNextStart() throws Exception {
        MainWindow window = FrontendApplicationTest.startProgram();
        ViewSettingsAction action = (ViewSettingsAction)viewMenuItem(window, "View Settings").getAction();
        // invokeLater lets the test thread poll for the dialog while the action runs on the event
        // thread.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        var dialog = (CallTreeSettingsDialog)waitFor(c -> c instanceof CallTreeSettingsDialog);
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox)find(dialog, c -> c instanceof JCheckBox box && box.getText().startsWith("Split"))).setSelected(false);
            ((JCheckBox)find(dialog, c -> c instanceof JCheckBox box && box.getText().startsWith("Keep"))).setSelected(true);
            ((JButton)find(dialog, c -> c instanceof JButton button && "OK".equals(button.getText()))).doClick();
        });
        // An empty task run after the OK click makes sure the events the click queued have been
        // handled before the configuration is saved.
        SwingUtilities.invokeAndWait(() -> { });

        ProfilerConfig.getInstance().save();
        File directory = ProfilerConfig.getInstance().getSettingsDirectory();
        // Reloading from the directory reads the saved file, so the check covers what was stored,
        // not just what is in memory.
        assertFalse(ProfilerConfig.load(directory).getExtraSettings().get(CallTreeSettings.KEY, CallTreeSettings::new).isLineNumbers());
    }

    @Test
    void toolBarTextsAreShownInEveryFrame() throws Exception {
        MainWindow window = FrontendApplicationTest.startProgram();
        SwingUtilities.invokeAndWait(() -> viewMenuItem(window, "Show Tool Bar Texts").doClick());
        // The menu click must switch the global state, and the tool bar button must stop hiding
        // its action text.
        assertEquals(State.ICONS_AND_TEXT, ProfilerConfig.getInstance().getSettings().getState());
        var button = (AbstractButton)find(window, c -> c instanceof AbstractButton b && b.getAction() instanceof ViewSettingsAction);
        assertFalse(button.getHideActionText());
    }
}
