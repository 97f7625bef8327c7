package com.welneria.framework.gui;

/**
 * What the user chose for an export besides the file: whether to open the file afterwards.
 */
public class ExportOptions {
    /**
     * Set once at construction; the object does not change afterwards.
     */
    private final boolean openAfterExport;

    public ExportOptions(boolean openAfterExport) {
        this.openAfterExport = openAfterExport;
    }

    public boolean isOpenAfterExport() {
        return openAfterExport;
    }
}
