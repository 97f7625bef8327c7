package com.zendeno.attach.remote.command;

import java.io.File;
import java.util.function.LongConsumer;

/**
 * Runs commands and copies files as a substitute user (su/sudo) through the native launcher
 * library. This build ships no native launcher, so both report that it is unavailable; callers
 * then fall back to running as the current user.
 */
public class NativeLibraryLoader {
    private NativeLibraryLoader() {
    }

    public static Process launch(CommandBuilder builder) throws NativeLoadException {
        throw new NativeLoadException("The native launcher is not available, cannot run " + builder + " as another user");
    }

    public static void download(String path, File target, boolean delete, LongConsumer progress) throws NativeLoadException {
        throw new NativeLoadException("The native launcher is not available, cannot copy " + path + " as another user");
    }
}
