package com.zendeno.attach.remote.command;

import java.io.File;
import java.util.function.LongConsumer;

/**
 * Stand-in for the native launcher library, which runs commands and copies files as a substitute
 * user (su/sudo). This build ships no native launcher, so both report that it is unavailable;
 * callers then fall back to running as the current user.
 */
public class NativeLibraryLoader {
    private static File directory;

    private NativeLibraryLoader() {
    }

    /**
     * Looks for the native launcher library in the installation's directory.
     */
    public static void load(File nativeDir) {
        directory = nativeDir;
    }

    public static Process launch(CommandBuilder builder) throws NativeLoadException {
        throw new NativeLoadException("The native launcher is not available in " + directory + ", cannot run " + builder + " as another user");
    }

    public static void download(String path, File target, boolean delete, LongConsumer progress) throws NativeLoadException {
        throw new NativeLoadException("The native launcher is not available in " + directory + ", cannot copy " + path + " as another user");
    }
}
