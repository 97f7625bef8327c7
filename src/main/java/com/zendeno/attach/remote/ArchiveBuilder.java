/*
 * Packs the Linux agent into one gzip-compressed tar file. The entries of two zstd-compressed tar
 * archives from the install's lib/agents directory are copied over unchanged, then agent.jar and
 * attach.jar from bin are added under zendeno16/bin/. createAgentArchive does all the checks and
 * owns the output stream. The two private helpers only append entries to that open stream, in a
 * fixed order: base archive, platform archive, then the two jars.
 */
package com.zendeno.attach.remote;

import com.github.luben.zstd.ZstdInputStream;
import com.zendeno.common.Platform;
import com.zendeno.agent.util.InputStreamAdapter;
import com.zendeno.agent.util.OutputStreamAdapter;
import com.zendeno.attach.AttachPaths;
import com.welneria.framework.io.ResourceExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

class ArchiveBuilder {
    static void createAgentArchive(File file, Platform platform) {
        try {
            // On any non-Linux platform, or when either directory or any of the four inputs is
            // missing, the method returns without creating the output file and without reporting
            // anything.
            if (!platform.isLinux())
                return;

            File agentsDir = new File(AttachPaths.getInstallDir(), "lib/agents");
            File binDir = new File(AttachPaths.getInstallDir(), "bin");

            if (!agentsDir.isDirectory() || !binDir.isDirectory())
                return;

            File linuxBasePath = new File(agentsDir, "linux-base.tar.zstd");
            File platformZstdPath = new File(agentsDir, platform.getAgentDirName(false) + ".tar.zstd");
            File agentJarPath = new File(binDir, "agent.jar");
            File attachJarPath = new File(binDir, "attach.jar");

            if (!linuxBasePath.isFile() || !platformZstdPath.isFile() || !agentJarPath.isFile() || !attachJarPath.isFile())
                return;

            try (TarArchiveOutputStream taos = new TarArchiveOutputStream(new OutputStreamAdapter(new GZIPOutputStream(new OutputStreamAdapter(new FileOutputStream(file)))))) {
                // With LONGFILE_ERROR, an entry name too long for a plain tar header makes
                // putArchiveEntry throw IllegalArgumentException instead of writing an extension
                // header; the catch below treats that like an I/O error.
                taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_ERROR);
                addZstdArchive(taos, linuxBasePath);
                addZstdArchive(taos, platformZstdPath);
                addFile(taos, agentJarPath);
                addFile(taos, attachJarPath);
            }
        } catch (IOException | IllegalArgumentException e) {
            // The catch sits outside the try-with-resources, so the stream is already closed when
            // the partly written file is deleted.
            e.printStackTrace();
            file.delete();
        }
    }

    // Copies all entries of a zstd-compressed tar archive into the target archive
    private static void addZstdArchive(TarArchiveOutputStream sink, File zstdPath) throws IOException {
        try (TarArchiveInputStream tais = new TarArchiveInputStream(new ZstdInputStream(new InputStreamAdapter(new FileInputStream(zstdPath))))) {
            for (TarArchiveEntry entry; (entry = tais.getNextEntry()) != null; ) {
                // The entry header is reused as read, so names, modes and owners pass through
                // unchanged; the copy stops at the end of the current entry because the tar input
                // stream reports end-of-stream there.
                sink.putArchiveEntry(entry);
                ResourceExtractor.copy(tais, sink);
                sink.closeArchiveEntry();
            }
        }
    }

    private static void addFile(TarArchiveOutputStream taos, File file) throws IOException {
        // The File-based constructor takes the entry size from the file's length, so the copy
        // below must supply exactly that many bytes before closeArchiveEntry.
        TarArchiveEntry entry = new TarArchiveEntry(file, "zendeno16/bin/" + file.getName());
        // Ownership is reset to id 0 with empty names, the mode to 0644 and the extra timestamps
        // are cleared, so the entry carries no local owner or access times; the modification time
        // is now, cut to whole seconds.
        entry.setUserName("");
        entry.setUserId(0);
        entry.setGroupName("");
        entry.setGroupId(0);
        entry.setMode(0644);
        entry.setLastAccessTime(null);
        entry.setCreationTime(null);
        entry.setStatusChangeTime(null);
        entry.setLastModifiedTime(FileTime.from(Instant.now().getEpochSecond(), TimeUnit.SECONDS));

        taos.putArchiveEntry(entry);
        try (FileInputStream fis = new FileInputStream(file)) {
            ResourceExtractor.copy(fis, taos);
        }
        taos.closeArchiveEntry();
    }
}
