package com.welneria.codeeditor.compile;

/**
 * How the text of a script is compiled. Only the default kind exists: the text is the body of the
 * method of the script's interface.
 */
public enum ScriptKind {
    /**
     * The only kind, so every script is compiled as a method body.
     */
    DEFAULT
}
