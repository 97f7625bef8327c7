package com.zendeno.config.defaults;

import com.zendeno.config.messages.HiddenMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * The user's general settings, kept in the config file: for now the warning messages by their key.
 */
public class ProfilerDefaults {
    private static final String ELEMENT_MESSAGE = "message";
    private static final String ATTRIBUTE_KEY = "key";
    private static final String ATTRIBUTE_TEXT = "text";
    private static final String ATTRIBUTE_SHOWN = "shown";

    private final Map<String, HiddenMessage> messages = new LinkedHashMap<>();

    public Map<String, HiddenMessage> getMessages() {
        return messages;
    }

    public void readXml(Element element) {
        for (Element messageElement : element.getChildren(ELEMENT_MESSAGE)) {
            HiddenMessage message = new HiddenMessage(messageElement.getAttributeValue(ATTRIBUTE_KEY),
                    messageElement.getAttributeValue(ATTRIBUTE_TEXT),
                    Boolean.parseBoolean(messageElement.getAttributeValue(ATTRIBUTE_SHOWN)));
            messages.put(message.getKey(), message);
        }
    }

    public void writeXml(Element element) {
        for (HiddenMessage message : messages.values()) {
            element.addContent(new Element(ELEMENT_MESSAGE)
                    .setAttribute(ATTRIBUTE_KEY, message.getKey())
                    .setAttribute(ATTRIBUTE_TEXT, message.getText())
                    .setAttribute(ATTRIBUTE_SHOWN, String.valueOf(message.isShown())));
        }
    }
}
