/*
 * The common view of a selectable container: a name, a label, an identifying key and a
 * namespace-only flag.
 */
package com.zendeno.attach.remote;

import java.util.function.UnaryOperator;

public interface ContainerTarget {
    String getName();
    String formatLabel(UnaryOperator<String> escapeMacro);
    String getKey();
    boolean isNamespaceOnly();
}
