package com.welneria.framework.util;

import java.util.List;

/**
 * Command lines as a user types them.
 */
public class CommandLine {

    /**
     * Adds the arguments of the command line to the list: they are parted by white space, and a
     * double-quoted part may hold white space.
     */
    public static void parseInto(List<String> arguments, String commandLine) {
        StringBuilder argument = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : commandLine.toCharArray()) {
            // Quotes are dropped and switch quoting on or off; "" still gives an empty argument.
            // Example: a "b c"d gives [a, b cd].
            if (c == '"') {
                quoted = !quoted;
                started = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (started) {
                    arguments.add(argument.toString());
                    argument.setLength(0);
                    started = false;
                }
            } else {
                argument.append(c);
                started = true;
            }
        }
        // An unclosed quote runs to the end of the line.
        if (started) {
            arguments.add(argument.toString());
        }
    }
}
