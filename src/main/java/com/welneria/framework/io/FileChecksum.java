package com.welneria.framework.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * The checksum of a file's content: SHA-256, or MD5 when sha256 is false.
 */
public class FileChecksum {
    private final byte[] digest;
    private final boolean upperCase;

    private FileChecksum(byte[] digest, boolean upperCase) {
        this.digest = digest;
        this.upperCase = upperCase;
    }

    public static FileChecksum calculate(File file, boolean upperCase, boolean sha256) throws IOException {
        try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), MessageDigest.getInstance(sha256 ? "SHA-256" : "MD5"))) {
            in.transferTo(OutputStream.nullOutputStream());
            return new FileChecksum(((DigestInputStream)in).getMessageDigest().digest(), upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public String getHex() {
        HexFormat format = HexFormat.of();
        return upperCase ? format.withUpperCase().formatHex(digest) : format.formatHex(digest);
    }
}
