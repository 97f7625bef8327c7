package com.zendeno.cli;

/**
 * An option of a command line export: its name, the syntax of its value and its help text.
 */
public record CliOption(String name, String syntax, String help) {

    /**
     * The option's line in the help, for example {@code fit=best|linear   The curve fit}.
     */
    @Override
    public String toString() {
        // There is no padding, so help texts line up only when name and syntax have equal length.
        return name + "=" + syntax + "   " + help;
    }
}
