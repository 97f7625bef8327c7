package com.zendeno.config.probe;

import com.zendeno.config.ConfigNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The script probes of a session. Their definitions are kept as the elements that were read and
 * written back unchanged.
 */
public class ScriptProbeConfig extends ConfigNode {
    /**
     * Elements are kept as they were read and are not interpreted.
     */
    private final List<Element> scriptProbes = new ArrayList<>();

    @Override
    public void writeXml(Element element) {
        for (Element scriptProbe : scriptProbes) {
            // Cloned because a JDOM element can only have one parent. Cloning also lets the list
            // be written any number of times.
            element.addContent(scriptProbe.clone());
        }
    }

    @Override
    public void readXml(Element element) {
        scriptProbes.clear();
        for (Element scriptProbe : element.getChildren()) {
            // Cloned so the stored elements do not stay attached to the document that was read.
            scriptProbes.add(scriptProbe.clone());
        }
    }

    @Override
    public String toString() {
        // Shows only how many script probes there are.
        return String.valueOf(scriptProbes.size());
    }
}
