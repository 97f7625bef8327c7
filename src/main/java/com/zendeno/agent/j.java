package com.zendeno.agent;

import com.zendeno.agent.util.ModuleHelper;

/**
 * Support for the module system of Java 9 and later.
 */
public class j extends PlatformSupport {
    /**
     * Java 9 and later have modules, so the export goes through ModuleHelper.
     */
    @Override
    public void addExports(Class<?> moduleClass, String packageName) {
        ModuleHelper.addExports(moduleClass, packageName);
    }
}
