package com.zendeno.frontend.attach;

import com.zendeno.attach.JvmDescriptor;
import com.zendeno.config.ListedSession;
import com.zendeno.frontend.session.SessionStartType;

import javax.swing.JPanel;

/**
 * A card of the attach dialog that says what to attach to.
 */
public abstract class AttachCard extends JPanel {
    /**
     * Set once, so a card always reports to the dialog it was created for.
     */
    private final AttachCardHost host;

    protected AttachCard(AttachCardHost host) {
        this.host = host;
    }

    protected AttachCardHost getOwner() {
        return host;
    }

    /**
     * The settings of the session that the card starts.
     */
    public abstract ListedSession getConnectionSettings();

    /**
     * TYPE_NONE when nothing is selected.
     */
    public abstract SessionStartType getSelectedType();

    /**
     * Fills the card, for cards that list what can be attached to.
     */
    public abstract void load();

    /**
     * Stricter than isReady: a JVM must be selected and no refresh may be running.
     */
    public abstract boolean canAttach();

    /**
     * Whether the input is complete, so that the card can be opened.
     */
    public abstract boolean isReady();

    /**
     * The selected JVM, null for cards that don't list JVMs.
     */
    public abstract JvmDescriptor getProcessInfo();
}
