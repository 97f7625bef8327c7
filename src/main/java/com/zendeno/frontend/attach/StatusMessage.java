package com.zendeno.frontend.attach;

/**
 * The HTML status line of an attach list that has no JVMs; an error is shown as such.
 */
public class StatusMessage {
    private final String text;
    private final boolean error;

    /**
     * Text goes into an html label, so it may hold markup. An error is shown in red.
     */
    public StatusMessage(String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
