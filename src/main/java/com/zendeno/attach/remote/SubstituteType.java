/*
 * Lists the NONE, SU and SUDO options; each one's toString returns a label read from the message
 * bundle once, when the enum loads.
 */
package com.zendeno.attach.remote;

public enum SubstituteType {
    NONE(RemoteAttachMessages.getString("remote.attach.substitute.type.none")),
    SU(RemoteAttachMessages.getString("remote.attach.substitute.type.su")),
    SUDO(RemoteAttachMessages.getString("remote.attach.substitute.type.sudo"));

    private final String label;

    SubstituteType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
