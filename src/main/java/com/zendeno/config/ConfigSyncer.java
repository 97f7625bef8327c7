package com.zendeno.config;

import com.zendeno.config.session.SessionType;

import org.jdom2.Element;

/**
 * A session of the session list, kept in the program's config file.
 */
public class ConfigSyncer extends SessionConfig {
    private static final String SESSION_TYPE = "sessionType";

    private SessionType sessionType = SessionType.APPLICATION;

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    protected void writeAttributes(Element parent) {
        super.writeAttributes(parent);
        writeAttribute(parent, SESSION_TYPE, sessionType.getCode(), SessionType.APPLICATION.getCode());
    }

    @Override
    public void readXml(Element parent) {
        super.readXml(parent);
        sessionType = SessionType.fromCode(readInt(parent, SESSION_TYPE, SessionType.APPLICATION.getCode()));
    }
}
