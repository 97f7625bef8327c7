package com.zendeno.config;

import com.zendeno.config.session.SessionType;

import org.jdom2.Element;

/**
 * A session of the session list, kept in the program's config file.
 */
public class ListedSession extends SessionConfig {
    private static final String SESSION_TYPE = "sessionType";

    /**
     * APPLICATION is the default on write and on read, so a missing attribute reads back as
     * APPLICATION.
     */
    private SessionType sessionType = SessionType.APPLICATION;
    private boolean isTransient;
    private int attachMode;
    private final RemoteAddress remoteAddress = new RemoteAddress();

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * Whether the stacks of monitor events are those at the event rather than the latest sample's;
     * the agent takes them with each Flight Recorder event.
     */
    public boolean isExactSamplingStacks() {
        return true;
    }

    /**
     * A transient session is made for one attach and is not kept in the session list.
     */
    public void setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    /**
     * The agent's numeric attach mode; 5 is an attach to a remote host.
     */
    public void setAttachMode(int attachMode) {
        this.attachMode = attachMode;
    }

    /**
     * Where the agent of a remote attach listens.
     */
    public RemoteAddress getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    protected void writeAttributes(Element parent) {
        // Only the session type is added to the base attributes; the transient flag, attach mode
        // and remote address are not written here.
        super.writeAttributes(parent);
        writeAttribute(parent, SESSION_TYPE, sessionType.getCode(), SessionType.APPLICATION.getCode());
    }

    @Override
    public void readXml(Element parent) {
        super.readXml(parent);
        // Read after the base class, in the same order as writeAttributes.
        sessionType = SessionType.fromCode(readInt(parent, SESSION_TYPE, SessionType.APPLICATION.getCode()));
    }
}
