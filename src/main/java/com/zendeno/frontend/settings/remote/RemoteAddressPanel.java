package com.zendeno.frontend.settings.remote;

import com.welneria.base.ui.form.FormMode;
import com.zendeno.config.ListedSession;
import com.zendeno.config.RemoteAddress;
import com.zendeno.frontend.Messages;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The host and port of a profiled JVM whose agent listens for the profiler, as a full form with
 * the only mode there is, {@link FormMode#FULL}. For an attach, a note says how the agent is made to
 * listen.
 */
public class RemoteAddressPanel extends JPanel {
    public static final String HOST_FIELD = "hostField";
    public static final String PORT_FIELD = "portField";

    private final JTextField hostField = new JTextField(20);
    private final JTextField portField = new JTextField(6);

    public RemoteAddressPanel(FormMode mode, boolean attach) {
        super(new MigLayout("wrap 2, insets 0", "[][grow, fill]"));
        // The names let the fields be found as HOST_FIELD and PORT_FIELD.
        hostField.setName(HOST_FIELD);
        portField.setName(PORT_FIELD);
        add(new JLabel(Messages.get("remote.host.label")));
        add(hostField);
        add(new JLabel(Messages.get("remote.port.label")));
        // growx 0 keeps the port field at its six-column width.
        add(portField, "growx 0");
        if (attach) {
            // Spans both layout columns.
            add(new JLabel(Messages.get("remote.attach.note")), "span");
        }
    }

    public void loadFrom(RemoteAddress address) {
        hostField.setText(address.getHost());
        // A port of zero or below shows as an empty field.
        portField.setText(address.getPort() > 0 ? String.valueOf(address.getPort()) : "");
    }

    /**
     * Only valid input is stored.
     */
    public void saveTo(RemoteAddress address) {
        // On invalid input the address keeps its old values.
        if (isInputValid()) {
            address.setHost(hostField.getText().trim());
            address.setPort(Integer.parseInt(portField.getText().trim()));
        }
    }

    public void applyTo(ListedSession config) {
        saveTo(config.getRemoteAddress());
    }

    /**
     * A host and a port between 1 and 65535.
     */
    public boolean isInputValid() {
        try {
            int port = Integer.parseInt(portField.getText().trim());
            // The port must parse after trimming, so " 8080 " passes while "0" and "65536" fail. A
            // blank host fails too.
            return !hostField.getText().isBlank() && port > 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
