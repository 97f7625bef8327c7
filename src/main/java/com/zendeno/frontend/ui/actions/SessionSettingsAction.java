package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Opens the settings of the session of a session window, or, in the main window, of a configured
 * session or of the template for new sessions.
 */
public class SessionSettingsAction extends BaseAction {
    private final OwnerFrame frame;
    private final MainPanel session;

    /**
     * @param session the open session, null to choose a configured one
     */
    public SessionSettingsAction(OwnerFrame frame, MainPanel session) {
        this.frame = frame;
        this.session = session;
        setText(FramesMessages.getString("session.settings.action"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (session != null) {
            // An open session's settings are edited together with its panel.
            new SessionSettingsDialog(frame, session.getListedSession(), session).setVisible(true);
            return;
        }
        ProfilerConfig config = ProfilerConfig.getInstance();
        List<ListedSession> sessions = new ArrayList<>(config.getSessions());
        // The template for new sessions is added last, so it is the final entry.
        sessions.add(config.getDefaultSession());
        String[] names = sessions.stream().map(ListedSession::getName).toArray(String[]::new);
        // The template is listed under a label of its own. Its index still maps to the template.
        names[names.length - 1] = FramesMessages.getString("new.sessions.label");
        Object selected = JOptionPane.showInputDialog(frame, FramesMessages.getString("select.session.settings.label"), getValue(NAME).toString(),
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (selected != null) {
            // The choice is mapped back by name, so with equal names the first match wins. The
            // template and configured sessions get no panel.
            new SessionSettingsDialog(frame, sessions.get(List.of(names).indexOf(selected)), null).setVisible(true);
        }
    }
}
