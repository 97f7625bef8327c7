package com.welneria.framework.io;

/**
 * Progress reporting for transfers.
 */
public class TransferSupport {
    /**
     * Holds only the listener type; the class has no instances.
     */
    private TransferSupport() {
    }

    /**
     * Called with the number of bytes since the last call; throwing InterruptedException stops the
     * transfer.
     */
    public interface ProgressListener {
        /**
         * Called with the number of bytes transferred since the last call; may stop the transfer
         * by throwing.
         */
        void onProgress(long value) throws InterruptedException;
    }
}
