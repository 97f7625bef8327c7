package com.zendeno.config.script;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.config.ConfigNode;
import com.zendeno.config.report.ReportWriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A script the user enters: its text is kept in the child element named by the key and is
 * compiled into a class of the given name.
 */
public class ScriptConfig extends ConfigNode {
    private final String key;
    private final String className;
    private String text;

    /**
     * A null text is an empty script.
     */
    public ScriptConfig(String key, String className, String text) {
        // A null text is kept as an empty string, so text.isEmpty() in write needs no null check.
        this.key = key;
        this.className = className;
        this.text = text != null ? text : "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        firePropertyChange("text", this.text, text);
        this.text = text;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // Without the child element the current text stays, so a missing element keeps the
        // constructor's text.
        Element scriptElement = element.getChild(key);
        if (scriptElement != null) {
            text = scriptElement.getText();
        }
    }

    @Override
    public void write(Element element) {
        // An empty script leaves the element empty, so it is not written.
        Element scriptElement = new Element(key);
        if (!text.isEmpty()) {
            scriptElement.setText(text);
        }
        addElement(scriptElement, element);
    }

    /**
     * Compiles the text as the body of the method of the request's interface and hands the class
     * files to the request's context.
     */
    public void compile(ScriptRequest request, ReportWriter reportWriter) throws IOException, CodeEditorException {
        Class<?> scriptInterface = request.getScriptInterface();
        // For class S and interface com.a.I this gives "public class S implements com.a.I {", then
        // the method, then "}".
        String source = "public class " + className + " implements " + scriptInterface.getCanonicalName() + " {\n"
                + methodSource(scriptInterface.getMethods()[0], request.getParameters(), text) + "}\n";
        ScriptCompiler.compile(className, source, request.getContext(), reportWriter);
    }

    /**
     * Returns the source of a method implementing the interface method, with the script as its
     * body.
     */
    private static String methodSource(Method method, List<ScriptParameter> parameters, String script) {
        Type[] types = method.getGenericParameterTypes();
        List<String> declarations = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // Needs at least as many names as the method has parameters; extra names are ignored.
            declarations.add(types[i].getTypeName() + " " + parameters.get(i).name());
        }
        return "    public " + method.getGenericReturnType().getTypeName() + " " + method.getName()
                + "(" + String.join(", ", declarations) + ") {\n" + script + "\n    }\n";
    }
}
