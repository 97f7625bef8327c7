package com.zendeno.config;

/**
 * Receives the class files of compiled scripts.
 */
public interface CompilationContext {
    /**
     * Receives the class name together with its complete class file bytes.
     */
    void addClass(String className, byte[] classFile);
}
