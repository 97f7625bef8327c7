/*
 * Bundles three scripts for a method interceptor and treats them as one config node. Listener
 * registration, reading and writing go to each of the three in turn, all on the same element.
 * compile splices the three script texts into the bodies of the enter, exit and exceptionExit
 * methods of one generated class implementing MethodInterceptor. It then passes that source to
 * ScriptCompiler, with the report writer as both the collector of class files and the place errors
 * are written.
 */
package com.zendeno.config.interceptor;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.agent.scripts.MethodInterceptor;
import com.zendeno.config.ConfigNode;
import com.zendeno.config.report.ReportWriter;
import com.zendeno.config.script.ScriptCompiler;
import com.zendeno.config.script.ScriptConfig;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.jdom2.Element;

/**
 * The three scripts of a method interceptor: run when the method is entered, when it returns and
 * when it throws.
 */
public class InterceptorScript extends ConfigNode {
    /**
     * Each script has its own name, and all three are read from and written to the same element.
     */
    private final ScriptConfig enterScript = new ScriptConfig("enterScript", null, null);
    private final ScriptConfig exitScript = new ScriptConfig("exitScript", null, null);
    private final ScriptConfig exceptionScript = new ScriptConfig("exceptionScript", null, null);

    public ScriptConfig getEnterScript() {
        return enterScript;
    }

    public ScriptConfig getExitScript() {
        return exitScript;
    }

    public ScriptConfig getExceptionScript() {
        return exceptionScript;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        enterScript.addPropertyChangeListener(listener);
        exitScript.addPropertyChangeListener(listener);
        exceptionScript.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        enterScript.removePropertyChangeListener(listener);
        exitScript.removePropertyChangeListener(listener);
        exceptionScript.removePropertyChangeListener(listener);
    }

    @Override
    public void read(Element element) {
        enterScript.read(element);
        exitScript.read(element);
        exceptionScript.read(element);
    }

    @Override
    public void write(Element element) {
        enterScript.write(element);
        exitScript.write(element);
        exceptionScript.write(element);
    }

    /**
     * Compiles the scripts into one MethodInterceptor class of the given name; the report writer
     * receives its class file.
     */
    public void compile(String className, ReportWriter reportWriter) throws IOException, CodeEditorException {
        // The shared first parameters of all three generated methods; each method adds its own
        // last parameter.
        String context = "java.util.Map<java.lang.Object, java.lang.Object> scriptContext, java.lang.Object object, ";
        String source = "public class " + className + " implements " + MethodInterceptor.class.getCanonicalName() + " {\n"
                + "    public void enter(" + context + "java.lang.Object[] parameters) {\n" + enterScript.getText() + "\n    }\n"
                + "    public void exit(" + context + "java.lang.Object returnValue) {\n" + exitScript.getText() + "\n    }\n"
                + "    public void exceptionExit(" + context + "java.lang.Throwable throwable) {\n" + exceptionScript.getText() + "\n    }\n"
                + "}\n";
        // The report writer is passed twice: as the context it stores the class files through
        // addClass, and as the report it receives compile errors.
        ScriptCompiler.compile(className, source, reportWriter, reportWriter);
    }
}
