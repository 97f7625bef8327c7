package com.zendeno.config;

import org.jdom2.Element;

/**
 * What dialogs remember of the user's last input, so that they start with it next time.
 */
public class Mementos extends ConfigNode {
    private static final String ELEMENT_REMOTE_ATTACH = "remoteAttach";

    private final RemoteAddress remoteAttachMemento = new RemoteAddress();

    /**
     * The address last entered in the remote card of the attach dialog.
     */
    public RemoteAddress getRemoteAttachMemento() {
        return remoteAttachMemento;
    }

    @Override
    public void write(Element element) {
        // The element is always written, even when the memento is empty.
        Element remoteAttachElement = new Element(ELEMENT_REMOTE_ATTACH);
        remoteAttachMemento.writeXml(remoteAttachElement);
        element.addContent(remoteAttachElement);
    }

    @Override
    public void read(Element element) {
        Element remoteAttachElement = element.getChild(ELEMENT_REMOTE_ATTACH);
        // A config without the element leaves the memento as it is.
        if (remoteAttachElement != null) {
            remoteAttachMemento.readXml(remoteAttachElement);
        }
    }
}
