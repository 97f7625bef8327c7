/*
 * Stand-in for the installer maker's runtime (com.install4j.api.launcher.Variables): compiler variables
 * exist only in a program built by the installer, so none can be read here.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public class Variables {
    public static String getCompilerVariable(String name) throws IOException {
        throw new IOException("no compiler variables outside an installed program: " + name);
    }
}
