package com.welneria.framework.gui;

/**
 * The buttons of a confirmation: proceed or cancel.
 */
public enum DialogButton {
    PROCEED("proceed.action"), CANCEL("cancel.action");

    private final String key;

    DialogButton(String key) {
        this.key = key;
    }

    /**
     * Only PROCEED counts as accepted.
     */
    public boolean isAccepted() {
        return this == PROCEED;
    }

    @Override
    public String toString() {
        // The shown text is looked up in the message bundle on each call.
        return MessageBundle.get(key);
    }
}
