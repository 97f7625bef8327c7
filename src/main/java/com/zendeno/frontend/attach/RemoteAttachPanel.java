/*
 * Attach card for a remote JVM given by its address. The RemoteAddressPanel form is filled from a
 * stored memento on construction and written back each time connection settings are built.
 * Readiness depends only on the form's validity; load does nothing, and no JVM descriptor is
 * offered.
 */
package com.zendeno.frontend.attach;

import com.welneria.base.ui.form.FormMode;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.session.SessionStartType;
import com.zendeno.frontend.settings.remote.RemoteAddressPanel;

import net.miginfocom.swing.MigLayout;

public class RemoteAttachPanel extends AttachCard {
    private RemoteAddressPanel attachPanel;

    public RemoteAttachPanel(AttachCardHost host) {
        super(host);
        initPanel();
        layoutPanel();
    }

    private void initPanel() {
        attachPanel = new RemoteAddressPanel(FormMode.FULL, true);
        attachPanel.loadFrom(ProfilerConfig.getInstance().getMementos().getRemoteAttachMemento());
    }

    private void layoutPanel() {
        setLayout(new MigLayout("wrap, insets 0", "[grow]"));
        add(attachPanel, "growx");
    }

    @Override
    public ListedSession getConnectionSettings() {
        // Each call creates a new transient REMOTE_ATTACH session from the form. As a side effect
        // it also stores the form in the memento and starts an asynchronous config save.
        ListedSession connectionSettings = new ListedSession();
        connectionSettings.refresh(false);
        connectionSettings.setTransient(true);
        connectionSettings.setName("Remote attach");
        connectionSettings.setSessionType(SessionType.REMOTE_ATTACH);
        // Numeric attach mode expected by ListedSession for remote attach.
        connectionSettings.setAttachMode(5);
        attachPanel.applyTo(connectionSettings);
        attachPanel.saveTo(ProfilerConfig.getInstance().getMementos().getRemoteAttachMemento());
        ProfilerConfig.getInstance().saveAsync();
        return connectionSettings;
    }

    @Override
    public SessionStartType getSelectedType() {
        return SessionStartType.TYPE_ATTACH_REMOTE;
    }

    @Override
    public void load() {

    }

    @Override
    public boolean canAttach() {
        // Attaching is always allowed here; the form is checked in isReady instead.
        return true;
    }

    @Override
    public boolean isReady() {
        return attachPanel.isInputValid();
    }

    @Override
    public JvmDescriptor getProcessInfo() {
        return null;
    }
}
