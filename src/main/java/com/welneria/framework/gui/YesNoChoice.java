/*
 * Two answers whose toString reads the label for its key from the framework's message bundle on
 * every call.
 */
package com.welneria.framework.gui;

public enum YesNoChoice {
    YES("yes.action"), NO("no.action");

    private final String key;

    YesNoChoice(String key) {
        this.key = key;
    }

    public boolean isYes() {
        return this == YES;
    }

    @Override
    public String toString() {
        return MessageBundle.get(key);
    }
}
