/*
 * Writes the toString of each data view, one per line, to the file, creating it or replacing its
 * contents.
 */
package com.zendeno.core.export;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * A file that exported data views are written to, one line each.
 */
public class ExportTarget {
    private final Path file;
    /**
     * Empty until set, so calling write alone produces an empty file.
     */
    private List<ExportNode> dataViews = List.of();

    public ExportTarget(Path file) {
        this.file = file;
    }

    public void setDataViews(List<ExportNode> dataViews) {
        this.dataViews = dataViews;
    }

    public void write() throws IOException {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
            dataViews.forEach(out::println);
        }
    }
}
