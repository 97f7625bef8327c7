/*
 * Lets the user pick a configured session whose type differs from the subclass's target type and
 * adds a converted copy of it to the configuration. actionPerformed filters the session list, asks
 * for one session by name, passes it to convert and then saves the whole configuration. convert
 * copies the session through an XML element and gives the copy a new id, name and type.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom2.Element;

/**
 * Converts a saved session to another session type: the converted session is a new session with
 * the same settings, added to the session list.
 */
public abstract class ConvertAction extends BaseAction {
    private final MainWindow view;

    protected ConvertAction(MainWindow view) {
        this.view = view;
    }

    /**
     * Code of the target type, which actionPerformed turns into a SessionType with fromCode each
     * time the action runs.
     */
    protected abstract int getTargetType();

    @Override
    public void actionPerformed(ActionEvent e) {
        SessionType target = SessionType.fromCode(getTargetType());
        // Sessions that already have the target type are left out, so the choice never offers a
        // session that would convert to its own type.
        List<ListedSession> sessions = ProfilerConfig.getInstance().getSessions().stream().filter(session -> session.getSessionType() != target).toList();
        // With nothing to offer, the choice dialog would have no options and names[0] would throw,
        // so a message is shown instead.
        if (sessions.isEmpty()) {
            Dialogs.showDialog(view, getValue(NAME).toString(), FramesMessages.getString("no.session.to.convert.message"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String[] names = sessions.stream().map(ListedSession::getName).toArray(String[]::new);
        Object selected = JOptionPane.showInputDialog(view, FramesMessages.getString("select.session.to.convert.label"), getValue(NAME).toString(),
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (selected != null) {
            // The chosen name is mapped back through its index in names, which has the same order
            // as sessions; if two sessions share a name, indexOf picks the first.
            ListedSession converted = convert(sessions.get(List.of(names).indexOf(selected)), target);
            try {
                // convert has already added the copy to the in-memory list; if saving fails, the
                // error is shown and the success message is skipped.
                ProfilerConfig.getInstance().save();
            } catch (IOException ex) {
                Dialogs.showDialog(view, getValue(NAME).toString(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            Dialogs.showDialog(view, getValue(NAME).toString(), FramesMessages.getString("session.converted.message", converted.getName()), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * The new session has the settings of the given one under a new id, and the target type; it is
     * added to the session list.
     */
    public static ListedSession convert(ListedSession session, SessionType target) {
        // The element is only a carrier: writing the source into it and reading a new session from
        // a clone copies whatever settings writeXml stores and readXml reads.
        Element element = new Element("session");
        session.writeXml(element);
        ListedSession converted = new ListedSession();
        converted.readXml(element.clone());
        ProfilerConfig config = ProfilerConfig.getInstance();
        converted.setSessionId(config.nextSessionId());
        // For example, a session named App converted to target T is named "App (T)", using the
        // target's string form.
        converted.setName(session.getName() + " (" + target + ")");
        converted.setSessionType(target);
        config.getSessions().add(converted);
        return converted;
    }
}
