/*
 * Stand-in for the installer maker's text request helper
 * (com.install4j.runtime.installer.helper.content.TextRequestHandler), on java.net.http.
 */
package com.install4j.runtime.installer.helper.content;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class TextRequestHandler implements AutoCloseable {
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    private final int retries;

    public TextRequestHandler(int retries) {
        this.retries = retries;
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
         * Tries once plus the number of retries when the request fails with an I/O error.
         */
        public TextResponse getTextResponse() throws IOException, InterruptedException {
            for (int attempt = 0; ; attempt++) {
                try {
                    HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
                    return new TextResponse(response.statusCode(), response.body());
                } catch (IOException e) {
                    if (attempt >= retries) {
                        throw e;
                    }
                }
            }
        }
    }

    public static class TextResponse {
        private final int responseCode;
        private final String text;

        TextResponse(int responseCode, String text) {
            this.responseCode = responseCode;
            this.text = text;
        }

        public boolean isSuccess() {
            return responseCode == 200;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getText() {
            return text;
        }
    }
}
