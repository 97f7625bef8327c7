package com.welneria.framework.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stream and file copies.
 */
public class ResourceExtractor {
    private ResourceExtractor() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }

    public static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reports the size of each copied block to the listener.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, TransferSupport.ProgressListener listener) throws IOException, InterruptedException {
        byte[] buffer = new byte[65536];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            listener.onProgress(count);
        }
    }
}
