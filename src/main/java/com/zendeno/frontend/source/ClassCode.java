package com.zendeno.frontend.source;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.spi.ToolProvider;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The code of a class of the profiled application: its source file from a source path, or its
 * bytecode as the JDK's javap prints it.
 */
public class ClassCode {
    private ClassCode() {
    }

    /**
     * The class's source file from the first directory or archive of the source path that has it,
     * null if none has it. A nested class is in the file of its outermost class.
     *
     * @param sourcePath directories and archives separated by the platform's path separator
     */
    public static String readSource(String sourcePath, String className) throws IOException {
        int nested = className.indexOf('$');
        // Cut at the first '$', so "a.b.Outer$Inner" gives "a/b/Outer.java". The '/' form also
        // matches archive entry names.
        String fileName = (nested < 0 ? className : className.substring(0, nested)).replace('.', '/') + ".java";
        for (String entry : sourcePath.split(File.pathSeparator)) {
            // Empty entries, from doubled or trailing separators, are skipped.
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Path.of(entry);
            if (Files.isDirectory(path)) {
                Path file = path.resolve(fileName);
                if (Files.isRegularFile(file)) {
                    return Files.readString(file);
                }
            } else if (Files.isRegularFile(path)) {
                // Any regular file is opened as an archive, and one that is not a zip fails with
                // an IOException.
                try (ZipFile archive = new ZipFile(path.toFile())) {
                    ZipEntry file = archive.getEntry(fileName);
                    if (file != null) {
                        // Read as UTF-8, the same charset Files.readString uses for directories.
                        return new String(archive.getInputStream(file).readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The bytecode of the class's methods as javap -c -p prints it, or javap's error. The class is
     * looked up in the class path, if there is one, and in the JDK.
     *
     * @param classPath directories and archives separated by the platform's path separator
     */
    public static String disassemble(String classPath, String className) {
        List<String> arguments = new ArrayList<>(List.of("-c", "-p"));
        // Without a class path, javap finds only JDK classes.
        if (!classPath.isEmpty()) {
            arguments.add("-cp");
            arguments.add(classPath);
        }
        arguments.add(className);
        StringWriter output = new StringWriter();
        PrintWriter writer = new PrintWriter(output);
        // Throws NoSuchElementException when the runtime has no javap. Errors go into the same
        // text as the output, so the caller gets them instead of an exception.
        ToolProvider.findFirst("javap").orElseThrow().run(writer, writer, arguments.toArray(new String[0]));
        // Flushed so the text holds everything javap wrote.
        writer.flush();
        return output.toString();
    }
}
