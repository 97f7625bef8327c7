/*
 * Stand-in for the installer maker's alert helper (com.install4j.runtime.alert.Alert): its alerts
 * reflow message text, so single line breaks must be marked to stay. The stand-in's alerts are plain
 * option panes that show every line break, so the text stays as it is.
 */
package com.install4j.runtime.alert;

public class Alert {
    private Alert() {
    }

    public static String conserveSingleLineBreaks(String text) {
        return text;
    }
}
