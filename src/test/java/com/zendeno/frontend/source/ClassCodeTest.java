/*
 * Tests how ClassCode finds source code on a path of roots joined by the path separator, here a
 * source directory and a sources zip, and how it falls back to disassembly. A nested class name
 * resolves to the file of its outer class. A class in neither root gives null. Disassembling a JDK
 * class with an empty path still lists its members.
 */
package com.zendeno.frontend.source;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClassCodeTest {
    @Test
    void readsSourceFromDirectoriesAndArchivesElseDisassembles(@TempDir Path dir) throws IOException {
        Path sources = Files.createDirectories(dir.resolve("src/app"));
        Files.writeString(sources.resolve("Main.java"), "class Main {}");
        Path archive = dir.resolve("lib-sources.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("lib/Util.java"));
            zip.write("class Util {}".getBytes());
        }
        // The two roots are joined with the platform separator, as on a class path: a directory
        // first, then an archive.
        String sourcePath = dir.resolve("src") + File.pathSeparator + archive;

        // The $Inner suffix is dropped, so app.Main$Inner maps to app/Main.java under src.
        assertEquals("class Main {}", ClassCode.readSource(sourcePath, "app.Main$Inner"));
        assertEquals("class Util {}", ClassCode.readSource(sourcePath, "lib.Util"));
        // String is in neither root, so readSource returns null instead of throwing.
        assertNull(ClassCode.readSource(sourcePath, "java.lang.String"));
        // With an empty path the JDK's own String class is still found and disassembled into its
        // member signatures.
        assertTrue(ClassCode.disassemble("", "java.lang.String").contains("public int length();"));
    }
}
