package com.zendeno.config.script;

/**
 * The name under which a script sees a parameter of its interface method.
 */
public record ScriptParameter(String name) {
    /**
     * Scripts see this parameter under the name scriptContext.
     */
    public static final ScriptParameter DEFAULT = new ScriptParameter("scriptContext");
}
