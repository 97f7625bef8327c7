/*
 * Holds the user's general settings and maps them to and from one XML element. readXml takes the
 * tool bar state and kubectl options from attributes, then rebuilds filter templates, hidden
 * messages and JDKs from child elements named filterTemplate, message and jdk. writeXml writes
 * them back under the same names. The heap walker settings are held here but are not part of
 * either method. readXml adds to the templates, messages and JDKs already held and replaces
 * nothing, so it is meant for a freshly built object.
 */
package com.zendeno.config.defaults;

import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.state.State;
import com.zendeno.config.filter.FilterTemplate;
import com.zendeno.config.heap.HeapWalkerSettings;
import com.zendeno.config.messages.HiddenMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * The user's general settings, kept in the config file: the tool bar state, kubectl options, filter
 * templates, warning messages by their key and the JDKs.
 */
public class ProfilerDefaults {
    private static final String ELEMENT_MESSAGE = "message";
    private static final String ATTRIBUTE_KEY = "key";
    private static final String ATTRIBUTE_TEXT = "text";
    private static final String ATTRIBUTE_SHOWN = "shown";
    private static final String ATTRIBUTE_STATE = "toolBarState";
    private static final String ATTRIBUTE_KUBECTL_OPTIONS = "kubectlOptions";
    private static final String ELEMENT_FILTER_TEMPLATE = "filterTemplate";
    private static final String ELEMENT_JDK = "jdk";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_HOME_DIRECTORY = "homeDirectory";
    private static final String ATTRIBUTE_JAVA_VERSION = "javaVersion";
    private static final String ATTRIBUTE_JRE = "jre";
    private static final String ATTRIBUTE_JAVADOC_PATH = "javadocPath";

    /**
     * Keyed by message key and kept in insertion order, so writeXml writes messages in the order
     * they were added. A second element with the same key replaces the first message's value but
     * keeps its place.
     */
    private final Map<String, HiddenMessage> messages = new LinkedHashMap<>();
    private State state = State.ICONS;
    /**
     * Empty means no options; writeXml leaves the attribute out in that case, and readXml turns a
     * missing attribute back into "".
     */
    private String kubectlOptions = "";
    private List<FilterTemplate> filterTemplates = new ArrayList<>();
    private final HeapWalkerSettings heapWalkerSettings = new HeapWalkerSettings();
    private final JdkController<JdkConfig> jdks = new JdkController<>(new JdkConfig());

    public HeapWalkerSettings getHeapWalkerSettings() {
        return heapWalkerSettings;
    }

    public Map<String, HiddenMessage> getMessages() {
        return messages;
    }

    /**
     * How the tool bars show their buttons.
     */
    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * The options that kubectl gets before its command, such as the cluster's context; kept only
     * when the user asks to remember them.
     */
    public String getKubectlOptions() {
        return kubectlOptions;
    }

    public void setKubectlOptions(String kubectlOptions) {
        this.kubectlOptions = kubectlOptions;
    }

    /**
     * The call tree filters saved under a name.
     */
    public List<FilterTemplate> getFilterTemplates() {
        return filterTemplates;
    }

    public void setFilterTemplates(List<FilterTemplate> filterTemplates) {
        this.filterTemplates = filterTemplates;
    }

    /**
     * The JDKs of the JDK settings.
     */
    public JdkController<JdkConfig> getJdks() {
        return jdks;
    }

    public void readXml(Element element) {
        // When the attribute is missing, the current state's name is the default, so ICONS stays
        // unless the file says otherwise; an unknown name makes valueOf throw
        // IllegalArgumentException.
        state = State.valueOf(element.getAttributeValue(ATTRIBUTE_STATE, state.name()));
        kubectlOptions = element.getAttributeValue(ATTRIBUTE_KUBECTL_OPTIONS, "");
        // Each template reads its own element, name attribute and filters included, and is
        // appended after any templates already in the list.
        for (Element templateElement : element.getChildren(ELEMENT_FILTER_TEMPLATE)) {
            FilterTemplate template = new FilterTemplate();
            template.readXml(templateElement);
            filterTemplates.add(template);
        }
        for (Element messageElement : element.getChildren(ELEMENT_MESSAGE)) {
            // Boolean.parseBoolean gives false for a missing or non-"true" shown attribute, so
            // such a message is read as hidden.
            HiddenMessage message = new HiddenMessage(messageElement.getAttributeValue(ATTRIBUTE_KEY),
                    messageElement.getAttributeValue(ATTRIBUTE_TEXT),
                    Boolean.parseBoolean(messageElement.getAttributeValue(ATTRIBUTE_SHOWN)));
            // The key becomes the map key, so a later element with a duplicate key wins.
            messages.put(message.getKey(), message);
        }
        for (Element jdkElement : element.getChildren(ELEMENT_JDK)) {
            JdkConfig jdk = new JdkConfig();
            jdk.setName(jdkElement.getAttributeValue(ATTRIBUTE_NAME));
            jdk.setHomeDirectory(jdkElement.getAttributeValue(ATTRIBUTE_HOME_DIRECTORY));
            jdk.setJavaVersion(jdkElement.getAttributeValue(ATTRIBUTE_JAVA_VERSION));
            // A missing jre attribute parses as false, so the entry is treated as a full JDK.
            jdk.setJre(Boolean.parseBoolean(jdkElement.getAttributeValue(ATTRIBUTE_JRE)));
            jdk.setJavadocPath(jdkElement.getAttributeValue(ATTRIBUTE_JAVADOC_PATH));
            // Added to the controller's own list, after any JDKs it already holds.
            jdks.getJdks().add(jdk);
        }
    }

    public void writeXml(Element element) {
        // Always written, so readXml finds the state again; the enum's name() is what valueOf
        // expects.
        element.setAttribute(ATTRIBUTE_STATE, state.name());
        if (!kubectlOptions.isEmpty()) {
            element.setAttribute(ATTRIBUTE_KUBECTL_OPTIONS, kubectlOptions);
        }
        // Children go out grouped by kind, templates then messages then JDKs. readXml looks each
        // kind up by element name, so only the order within a kind matters, and it is kept.
        for (FilterTemplate template : filterTemplates) {
            Element templateElement = new Element(ELEMENT_FILTER_TEMPLATE);
            template.writeXml(templateElement);
            element.addContent(templateElement);
        }
        for (HiddenMessage message : messages.values()) {
            element.addContent(new Element(ELEMENT_MESSAGE)
                    .setAttribute(ATTRIBUTE_KEY, message.getKey())
                    .setAttribute(ATTRIBUTE_TEXT, message.getText())
                    .setAttribute(ATTRIBUTE_SHOWN, String.valueOf(message.isShown())));
        }
        for (JdkConfig jdk : jdks.getJdks()) {
            element.addContent(new Element(ELEMENT_JDK)
                    .setAttribute(ATTRIBUTE_NAME, jdk.getName())
                    .setAttribute(ATTRIBUTE_HOME_DIRECTORY, jdk.getHomeDirectory())
                    .setAttribute(ATTRIBUTE_JAVA_VERSION, jdk.getJavaVersion())
                    .setAttribute(ATTRIBUTE_JRE, String.valueOf(jdk.isJre()))
                    .setAttribute(ATTRIBUTE_JAVADOC_PATH, jdk.getJavadocPath()));
        }
    }
}
