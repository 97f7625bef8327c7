package com.zendeno.config;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jdom2.Element;

/**
 * Settings of views by their key. Each is one object for the whole program; only the stored ones
 * are kept in the config file, the others start from their defaults at the next start.
 */
public class ExtraSettings {
    private static final String ELEMENT_SETTING = "setting";
    private static final String ATTRIBUTE_KEY = "key";

    private final Map<String, ConfigNode> settings = new HashMap<>();
    /**
     * XML of stored keys that no caller has asked for yet. An entry is removed once its node is
     * made, so it is applied only once.
     */
    private final Map<String, Element> read = new HashMap<>();
    private final Set<String> stored = new LinkedHashSet<>();

    /**
     * The settings of the key, made by the factory the first time and read from the config file if
     * they were stored.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends ConfigNode> T get(String key, Supplier<T> factory) {
        // The factory runs only for the first request of a key. Later calls return that same
        // object even with another factory, and a different T fails with ClassCastException at the
        // caller.
        return (T)settings.computeIfAbsent(key, newKey -> {
            T node = factory.get();
            Element element = read.remove(newKey);
            if (element != null) {
                node.readXml(element);
            }
            return node;
        });
    }

    public synchronized boolean isStored(String key) {
        return stored.contains(key);
    }

    public synchronized void store(String key) {
        stored.add(key);
    }

    public synchronized void remove(String key) {
        // Only unmarks the key; the node stays, so get still returns the same object.
        stored.remove(key);
    }

    public synchronized void readXml(Element element) {
        for (Element settingElement : element.getChildren(ELEMENT_SETTING)) {
            String key = settingElement.getAttributeValue(ATTRIBUTE_KEY);
            // Every key read from the file counts as stored.
            stored.add(key);
            read.put(key, settingElement);
        }
    }

    public synchronized void writeXml(Element element) {
        for (String key : stored) {
            ConfigNode node = settings.get(key);
            if (node != null) {
                Element settingElement = new Element(ELEMENT_SETTING).setAttribute(ATTRIBUTE_KEY, key);
                node.writeXml(settingElement);
                element.addContent(settingElement);
            } else {
                // A stored key that was never requested this run keeps its XML as it was read. The
                // element is cloned because it belongs to the document it was read from.
                element.addContent(read.get(key).clone());
            }
        }
    }
}
