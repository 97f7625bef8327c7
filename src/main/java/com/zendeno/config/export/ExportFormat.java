package com.zendeno.config.export;

/**
 * The file formats that views export to, with their file extension.
 */
public enum ExportFormat {
    /**
     * The extension is stored without its leading dot, for example "csv".
     */
    HTML("html"),
    CSV("csv"),
    PROPERTIES("properties");

    private final String extension;

    ExportFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
