/*
 * Stand-in for the installer maker's runtime utilities (com.install4j.api.Util): platform checks and
 * opening a URL in the desktop browser.
 */
package com.install4j.api;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;

public class Util {
    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Opens the URL in the desktop browser; throws UnsupportedOperationException where there is none.
     */
    public static void showUrl(URL url) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new UnsupportedOperationException("no desktop browser to open " + url);
        }
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
