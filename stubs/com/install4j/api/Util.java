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

    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    /**
     * 64-bit Windows has a separate program folder for 32-bit programs.
     */
    public static boolean is64BitWindows() {
        return isWindows() && System.getenv("ProgramFiles(x86)") != null;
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
