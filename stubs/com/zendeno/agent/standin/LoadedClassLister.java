// Stand-in for the native profiling agent's class list: it names the classes that the profiled JVM
// has loaded, as the JVM's instrumentation gives them.
package com.zendeno.agent.standin;

import java.util.Arrays;
import java.util.List;

/**
 * Answers the command {@code loadedClasses} with the message {@code loadedClasses}: the number of
 * classes (int) and the name of each (UTF). Arrays, primitive types and hidden classes are left out.
 */
class LoadedClassLister {
    static final String LOADED_CLASSES = "loadedClasses";

    static void list(SamplingAgent agent) {
        List<String> names = Arrays.stream(SamplingAgent.instrumentation.getAllLoadedClasses())
                .filter(type -> !type.isArray() && !type.isPrimitive() && !type.isHidden())
                .map(Class::getName)
                .toList();
        agent.send(LOADED_CLASSES, out -> {
            out.writeInt(names.size());
            for (String name : names) {
                out.writeUTF(name);
            }
        });
        agent.flush();
    }
}
