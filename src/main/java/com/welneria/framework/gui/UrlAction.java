/*
 * An action that hands its URL to install4j's Util.showUrl when performed. Any runtime failure
 * goes to ErrorReporter instead of propagating out of the event handler.
 */
package com.welneria.framework.gui;

import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Opens a URL in the desktop browser.
 */
public class UrlAction extends BaseAction {
    private final URL url;

    public UrlAction(URL url) {
        this.url = url;
    }

    public UrlAction(String url) {
        this(toUrl(url));
    }

    /**
     * URI.create already throws IllegalArgumentException for bad syntax. Wrapping
     * MalformedURLException, for example for an unknown scheme, gives the same exception type, so
     * a bad string fails when the action is constructed.
     */
    private static URL toUrl(String url) {
        try {
            return URI.create(url).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            Util.showUrl(url);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
    }
}
