/*
 * Prepares the attach side's paths and loaders in one pass. AttachPaths.init runs first because
 * every later step reads a directory from AttachPaths. Then it sets the install directory,
 * registers the library directory, loads native code, and finally sets the zstd native path.
 */
package com.zendeno.attach.remote;

import com.zendeno.common.AgentConstants;
import com.zendeno.attach.AttachPaths;
import com.zendeno.attach.remote.command.NativeLibraryLoader;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.loader.LibraryLoader;

import java.io.File;

public class AttachEnvironment {

    public static void prepareAttachFiles() throws AttachPaths.AttachPathException {
        AttachPaths.init();
        ProfilerConfig.setInstallDir(AttachPaths.installDir());
        LibraryLoader.addDirectory(AttachPaths.libraryDir());
        NativeLibraryLoader.load(AttachPaths.nativeDir());
        // The ZstdNativePath property is set only when this versioned file exists under the base
        // directory; otherwise the property is left untouched.
        String zstd = "lib/libzstd-jni-" + AgentConstants.ZSTD_VERSION + "." + AgentConstants.libraryExtension(); //$NON-NLS-1$ //$NON-NLS-2$
        File f = new File(AttachPaths.baseDir(), zstd);
        if (f.isFile()) {
            System.setProperty("ZstdNativePath", f.getAbsolutePath()); //$NON-NLS-1$
        }
    }

    private AttachEnvironment() {
    }
}
