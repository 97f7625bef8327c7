package com.zendeno.core.comm.request;

import com.zendeno.core.graph.ClassReference;
import com.zendeno.core.session.ClassRegistry;

import java.util.Arrays;

/**
 * The allocated classes that an allocation tree counts: classes of one name from a snapshot's
 * class registry, or all classes if there are no entries.
 */
public class ClassSelection {
    private final ClassReference[] entries;

    /**
     * @param registry the registry of the snapshot whose classes the entries are
     */
    public ClassSelection(ClassReference[] entries, ClassRegistry registry) {
        this.entries = entries;
    }

    public ClassReference[] getEntries() {
        return entries;
    }

    public boolean isArrayType() {
        // JVM names of array classes start with "[". Only the first entry is checked, since all
        // entries share one name.
        return entries.length > 0 && entries[0].getName().startsWith("[");
    }

    public boolean contains(String className) {
        // With no entries there is no restriction, so every class name matches.
        return entries.length == 0 || Arrays.stream(entries).anyMatch(entry -> entry.getName().equals(className));
    }

    /**
     * The name of the selected classes.
     */
    @Override
    public String toString() {
        // This gives an empty string for no entries. Otherwise the first entry's name stands for
        // all of them.
        return entries.length == 0 ? "" : entries[0].getName();
    }
}
