/*
 * Stand-in for the installer maker's alert pane (com.install4j.runtime.alert.AlertOptionPane): the label of
 * the check box with which the user hides a warning message.
 */
package com.install4j.runtime.alert;

public class AlertOptionPane {
    private static final String DONT_SHOW_AGAIN_MESSAGE = "Do not show this message again";

    public static String getDontShowAgainMessage() {
        return DONT_SHOW_AGAIN_MESSAGE;
    }
}
