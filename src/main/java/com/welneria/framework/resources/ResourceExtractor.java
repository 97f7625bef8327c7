/*
 * Copies every regular file below a classpath folder into a directory, keeping paths relative to
 * the folder. extract finds the folder through the class loader and picks a walker by the URL's
 * protocol: a jar URL is read entry by entry from the jar, and any other URL is turned into a Path
 * and walked. Each walker hands every file's stream to copy, which creates missing parent
 * directories and applies the overwrite rule.
 */
package com.welneria.framework.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Copies a folder of classpath resources to a directory, whether the classpath holds it as a
 * directory or inside a jar.
 */
public class ResourceExtractor {

    /**
     * @param resPath the folder's resource name, such as "com/x/skill", without a leading slash
     * @param dir the directory that receives the folder's contents
     * @param overwrite whether existing files are replaced; otherwise they are kept
     */
    public static void extract(String resPath, File dir, boolean overwrite) throws IOException {
        URL url = ResourceExtractor.class.getClassLoader().getResource(resPath);
        if (url == null) {
            throw new FileNotFoundException("resource folder " + resPath + " not found");
        }
        if (url.getProtocol().equals("jar")) {
            extractFromJar((JarURLConnection)url.openConnection(), dir.toPath(), overwrite);
        } else {
            extractFromDirectory(toPath(url), dir.toPath(), overwrite);
        }
    }

    private static Path toPath(URL url) throws IOException {
        try {
            return Path.of(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void extractFromDirectory(Path source, Path target, boolean overwrite) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            try (InputStream in = Files.newInputStream(file)) {
                // The relative path is passed as a string so that resolve does not depend on the
                // file system the source path belongs to; for source a and file a/b/c.txt it gives
                // target/b/c.txt.
                copy(in, target.resolve(source.relativize(file).toString()), overwrite);
            }
        }
    }

    private static void extractFromJar(JarURLConnection connection, Path target, boolean overwrite) throws IOException {
        // Without caching, getJarFile gives a JarFile of its own, so closing it below does not
        // close one shared through the URL cache.
        connection.setUseCaches(false);
        // The trailing slash keeps sibling folders out: for entry name com/x/skill,
        // com/x/skill/a.txt matches and becomes target/a.txt, while com/x/skillset/a.txt does not.
        String prefix = connection.getEntryName() + "/";
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        copy(in, target.resolve(entry.getName().substring(prefix.length())), overwrite);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, Path file, boolean overwrite) throws IOException {
        if (!overwrite && Files.exists(file)) {
            return;
        }
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
