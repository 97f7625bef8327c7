package com.zendeno.trigger;

import com.welneria.codeeditor.common.CodeEditorException;
import com.welneria.framework.model.ValidationMessage;
import com.zendeno.config.ConfigNode;
import com.zendeno.config.report.ReportWriter;

import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Base of the actions of a trigger. The key names the action type and is the element name of the
 * action in the XML.
 */
public abstract class TriggerAction extends ConfigNode {
    private final String key;

    protected TriggerAction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns what is wrong with the settings, or null if they are complete.
     */
    public ValidationMessage validate() {
        // Null means valid; subclasses return a message that says what is missing.
        return null;
    }

    /**
     * Compiles the scripts of this action into the report's classes; most actions have none.
     */
    public void compileScripts(ReportWriter reportWriter) throws IOException, CodeEditorException {
    }

    /**
     * Writes the settings of this action as one XML line and compiles its scripts.
     */
    public void writeLog(ReportWriter reportWriter) throws IOException, CodeEditorException {
        // The element is named by the key, so the key must be a valid XML name.
        Element element = new Element(key);
        save(element);
        // This makes one line per action, since XMLOutputter's default format adds no line breaks.
        reportWriter.writeLine(new XMLOutputter().outputString(element));
        // Scripts compile only after the settings line has been written.
        compileScripts(reportWriter);
    }
}
