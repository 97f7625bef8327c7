package com.zendeno.config.report;

import com.zendeno.config.CompilationContext;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a plain-text report to a Writer: a section starts with its title line, and the lines
 * inside it are indented one level deeper than the title.
 */
public class ReportWriter implements CompilationContext {
    /**
     * Two spaces per depth level. At depth 2, "x" is written as "    x".
     */
    private static final String INDENT = "  ";

    private final Writer writer;
    /**
     * beginSection and endSection must pair up. A negative depth makes String.repeat throw
     * IllegalArgumentException.
     */
    private int depth = 0;
    /**
     * A LinkedHashMap keeps the classes in the order they were added. Adding the same name again
     * replaces its class file.
     */
    private final Map<String, byte[]> classes = new LinkedHashMap<>();

    public ReportWriter(Writer writer) {
        this.writer = writer;
    }

    public void beginSection(String title) throws IOException {
        writeLine(title);
        depth++;
    }

    public void endSection() throws IOException {
        depth--;
        // Flushes at the end of each section, so a finished section reaches the writer even if a
        // later one fails.
        writer.flush();
    }

    public void writeLine(String line) throws IOException {
        writer.write(INDENT.repeat(depth) + line + "\n");
    }

    @Override
    public void addClass(String className, byte[] classFile) {
        classes.put(className, classFile);
    }

    /**
     * The class files of the scripts compiled while the report was written, by class name.
     */
    public Map<String, byte[]> getClasses() {
        return classes;
    }
}
