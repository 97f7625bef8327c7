package com.zendeno.agent.util;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Buffers a file or process stream that is written in small pieces.
 */
public class OutputStreamAdapter extends BufferedOutputStream {
    public OutputStreamAdapter(OutputStream out) {
        // 64 KiB buffer; data reaches the stream only on flush, close or a full buffer.
        super(out, 65536);
    }
}
