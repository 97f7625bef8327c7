package com.zendeno.config.script;

import com.welneria.codeeditor.compile.ScriptKind;
import com.zendeno.config.CompilationContext;

import java.util.List;

/**
 * What a script is compiled into: a class implementing the interface, whose one method has the
 * given parameter names and the script as its body. Only ScriptKind.DEFAULT exists, so the kind
 * changes nothing.
 */
public class ScriptRequest {
    private final List<ScriptParameter> parameters;
    private final CompilationContext context;
    /**
     * Null until withInterface sets it.
     */
    private Class<?> scriptInterface;

    public ScriptRequest(ScriptKind kind, List<ScriptParameter> parameters, CompilationContext context) {
        this.parameters = parameters;
        this.context = context;
    }

    /**
     * Returns this for chaining. Call it before ScriptConfig.compile, which reads this interface
     * and takes its first method.
     */
    public ScriptRequest withInterface(Class<?> scriptInterface) {
        this.scriptInterface = scriptInterface;
        return this;
    }

    public List<ScriptParameter> getParameters() {
        return parameters;
    }

    public CompilationContext getContext() {
        return context;
    }

    public Class<?> getScriptInterface() {
        return scriptInterface;
    }
}
