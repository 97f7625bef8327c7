package com.zendeno.config.loader;

import com.welneria.framework.util.NativePaths;

import java.io.File;

/**
 * Tells the program's native library loader where the installation keeps its libraries.
 */
public class LibraryLoader {
    /**
     * Has only static methods.
     */
    private LibraryLoader() {
    }

    /**
     * Native libraries are loaded from the directory, unless the system property
     * zendeno.nativeLibDir names another one.
     */
    public static void addDirectory(File directory) {
        // An existing setting is left alone, so a directory given by the property takes precedence
        // over the installation's.
        if (NativePaths.INSTANCE.getNativeLibDir() == null) {
            System.setProperty(NativePaths.NATIVE_LIB_DIR_PROPERTY, directory.getPath());
        }
    }
}
