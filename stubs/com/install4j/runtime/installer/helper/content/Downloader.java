/*
 * Stand-in for the installer maker's HTTP downloader
 * (com.install4j.runtime.installer.helper.content.Downloader), on java.net.http.
 */
package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.DefaultUnattendedProgressInterface;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class Downloader implements AutoCloseable {
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    private final int attempts;
    private final DefaultUnattendedProgressInterface progress;

    public Downloader() {
        this(1, new DefaultUnattendedProgressInterface());
    }

    /**
     * A download that fails with an I/O error is tried again, up to the number of attempts; the
     * progress is told the percentage downloaded when the size is known.
     */
    public Downloader(int attempts, DefaultUnattendedProgressInterface progress) {
        this.attempts = attempts;
        this.progress = progress;
    }

    public Connection connect(String url) {
        return new Connection(url);
    }

    @Override
    public void close() {
        client.close();
    }

    public class Connection {
        private final String url;

        private Connection(String url) {
            this.url = url;
        }

        /**
         * Writes the body to the file; expectedSize and resume are not used by this stand-in, which
         * has no cancel button, so UserCanceledException only belongs to the signature.
         */
        public void download(File file, long expectedSize, boolean resume) throws IOException, UserCanceledException {
            for (int attempt = 1; ; attempt++) {
                try {
                    downloadOnce(file);
                    return;
                } catch (IOException e) {
                    if (attempt >= attempts) {
                        throw e;
                    }
                }
            }
        }

        private void downloadOnce(File file) throws IOException {
            try {
                HttpResponse<InputStream> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofInputStream());
                long size = response.headers().firstValueAsLong("Content-Length").orElse(-1);
                try (InputStream in = response.body(); OutputStream out = new FileOutputStream(file)) {
                    if (response.statusCode() != 200) {
                        throw new IOException("HTTP " + response.statusCode() + " for " + url);
                    }
                    byte[] buffer = new byte[65536];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (size > 0) {
                            progress.setPercentCompleted((int)(done * 100 / size));
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    throw e;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }
}
