/*
 * Stand-in for the installer maker's HTTP downloader
 * (com.install4j.runtime.installer.helper.content.Downloader), on java.net.http.
 */
package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class Downloader implements AutoCloseable {
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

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
            try {
                HttpResponse<java.nio.file.Path> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofFile(file.toPath()));
                if (response.statusCode() != 200) {
                    file.delete();
                    throw new IOException("HTTP " + response.statusCode() + " for " + url);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }
}
