/*
 * Writes this installation's options into NetBeans' configuration file as -J entries of its
 * default options line. addOptions copies each line unchanged, except that a line that opens with
 * netbeans_default_options=" and ends in a quote is rebuilt by optionsLine. If no line matched, a
 * new options line is appended at the end.
 */
package com.zendeno.frontend.integration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the options as -J options to netbeans_default_options in etc/netbeans.conf of the NetBeans
 * installation directory.
 */
public class NetBeansIntegration extends InstallDirIntegration {
    private static final String DEFAULT_OPTIONS = "netbeans_default_options=\"";
    private static final String JVM_OPTION = "-J";

    public NetBeansIntegration(int version) {
        super("netbeans", version);
    }

    @Override
    protected File getConfigFile(File installDir) {
        return new File(installDir, "etc/netbeans.conf");
    }

    /**
     * Rewrites the quoted netbeans_default_options line, or adds one if there is none.
     */
    @Override
    protected List<String> addOptions(List<String> lines, List<String> options) {
        List<String> result = new ArrayList<>();
        boolean found = false;
        for (String line : lines) {
            if (line.startsWith(DEFAULT_OPTIONS) && line.endsWith("\"")) {
                result.add(optionsLine(line.substring(DEFAULT_OPTIONS.length(), line.length() - 1), options));
                found = true;
            } else {
                result.add(line);
            }
        }
        if (!found) {
            result.add(optionsLine("", options));
        }
        return result;
    }

    private static String optionsLine(String value, List<String> options) {
        List<String> values = new ArrayList<>();
        // Splits the old value on whitespace and keeps every piece except empty ones and -J
        // options this program wrote earlier, so running again replaces them. For example,
        // -J-Xmx1g -J-Dzendeno.integration.version=1 with new options a and b gives
        // netbeans_default_options="-J-Xmx1g -Ja -Jb".
        for (String option : value.trim().split("\\s+")) {
            if (!option.isEmpty() && !option.startsWith(JVM_OPTION + OPTION_PREFIX)) {
                values.add(option);
            }
        }
        for (String option : options) {
            values.add(JVM_OPTION + option);
        }
        return DEFAULT_OPTIONS + String.join(" ", values) + "\"";
    }
}
