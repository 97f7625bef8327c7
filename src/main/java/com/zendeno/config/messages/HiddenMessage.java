package com.zendeno.config.messages;

/**
 * A warning message that the user can hide with the "do not show again" check box; the list of hidden
 * messages shows its text.
 */
public class HiddenMessage {
    /**
     * The key identifies the message in ProfilerDefaults.getMessages(); the text is only for
     * display.
     */
    private final String key;
    private final String text;
    private boolean shown;

    public HiddenMessage(String key, String text, boolean shown) {
        this.key = key;
        this.text = text;
        this.shown = shown;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public String toString() {
        return text;
    }
}
