package com.zendeno.agent.util;

import java.lang.reflect.Method;

/**
 * Exports a package of a JDK module to the agent, which the native agent or the start flags
 * (--add-exports) may have done already.
 */
public class ModuleHelper {
    public static void addExports(Class<?> moduleClass, String packageName) {
        Module source = moduleClass.getModule();
        Module target = ModuleHelper.class.getModule();
        // Skips the reflective call when the package is already exported, for example by
        // --add-exports.
        if (!source.isExported(packageName, target)) {
            try {
                // implAddExports is private; setAccessible throws InaccessibleObjectException, a
                // runtime exception that passes through, unless java.lang is opened to this
                // module.
                Method method = Module.class.getDeclaredMethod("implAddExports", String.class, Module.class);
                method.setAccessible(true);
                method.invoke(source, packageName, target);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
