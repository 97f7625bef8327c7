package com.zendeno.config.trigger.triggers;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.action.RunInterceptorScriptAction;
import com.zendeno.config.report.ReportWriter;
import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.TriggerDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Fires when one of the configured methods is called. The methods are stored as
 * "methods/method" child elements with the method name in the "name" attribute.
 */
public class MethodInvocationTrigger extends Trigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return MethodInvocationTrigger.class;
        }

        @Override
        public String getKey() {
            return "methodInvocation";
        }
    };

    private static final String METHODS_TAG = "methods";
    private static final String METHOD_TAG = "method";

    private List<String> methods = new ArrayList<>();

    public MethodInvocationTrigger() {
        // The descriptor key is also the trigger's name, so the two cannot drift apart.
        super(DESCRIPTOR.getKey());
    }

    public List<String> getMethods() {
        return methods;
    }

    public void setMethods(List<String> methods) {
        // The old value is read from the field, so the event is fired before the assignment.
        firePropertyChange("methods", this.methods, methods);
        this.methods = methods;
    }

    @Override
    public void load(Element parentElement) {
        super.load(parentElement);
        // Cleared first, so loading replaces the methods instead of appending to the ones already
        // held.
        methods.clear();
        Element methodsElement = parentElement.getChild(METHODS_TAG);
        if (methodsElement != null) {
            for (Element methodElement : methodsElement.getChildren(METHOD_TAG)) {
                // A method element without a name attribute gives an empty method name.
                methods.add(readString(methodElement, "name", ""));
            }
        }
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);
        // The methods element is written even when there are no methods.
        Element methodsElement = new Element(METHODS_TAG);
        for (String method : methods) {
            Element methodElement = new Element(METHOD_TAG);
            writeString(methodElement, "name", method);
            methodsElement.addContent(methodElement);
        }
        addElement(methodsElement, parentElement);
    }

    @Override
    protected String createDescription() {
        // Methods a and b give the description "a, b".
        return methods.isEmpty() ? noParametersLabel() : String.join(", ", methods);
    }

    /**
     * Interceptor scripts are compiled under a class name of their own instead of through their
     * compileScripts. Each compilation adds at least one class to the report, so numbering by the
     * count of classes so far gives every interceptor of the report a new name.
     */
    @Override
    protected void writeAction(TriggerAction action, ReportWriter reportWriter) throws IOException, CodeEditorException {
        // With 3 classes already in the report, the interceptor is compiled as InterceptorScript3.
        if (action instanceof RunInterceptorScriptAction) {
            ((RunInterceptorScriptAction) action).compileScript("InterceptorScript" + reportWriter.getClasses().size(), reportWriter);
        } else {
            super.writeAction(action, reportWriter);
        }
    }
}
