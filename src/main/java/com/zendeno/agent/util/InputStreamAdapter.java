package com.zendeno.agent.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Buffers a file or process stream that is read in small pieces.
 */
public class InputStreamAdapter extends BufferedInputStream {
    public InputStreamAdapter(InputStream in) {
        // 64 KiB buffer, so small reads rarely reach the underlying stream.
        super(in, 65536);
    }
}
