package com.welneria.codeeditor.common;

/**
 * A script the user entered could not be compiled.
 */
public class CodeEditorException extends Exception {
    /**
     * Carries only a message, never a cause.
     */
    public CodeEditorException(String message) {
        super(message);
    }
}
