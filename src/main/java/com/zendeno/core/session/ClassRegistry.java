/*
 * Numbers each distinct allocated class of a sample list from 1 in the order it first appears, and
 * hands them out in that order; array classes also get a source-style name.
 */
package com.zendeno.core.session;

import com.zendeno.core.comm.AllocationSample;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The allocated classes of a snapshot, numbered from 1 in the order of their first allocation.
 */
public class ClassRegistry {
    /**
     * A LinkedHashMap keeps insertion order, so iteration order matches the ids.
     */
    private final Map<String, ClassDesc> classes = new LinkedHashMap<>();

    ClassRegistry(List<AllocationSample> samples) {
        for (AllocationSample sample : samples) {
            // A repeated class name keeps its first id; size() is read before the new entry is
            // added, so the third new class gets 3.
            classes.computeIfAbsent(sample.className(), name -> new ClassDesc(classes.size() + 1, name));
        }
    }

    public void forEachClassDesc(Consumer<ClassDesc> consumer) {
        classes.values().forEach(consumer);
    }

    public static class ClassDesc {
        private final int id;
        private final String name;

        ClassDesc(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The name of an array class as in the source, "byte[]" for the JVM's "[B"; null for
         * other classes.
         */
        public String getArrayName() {
            // The number of dimensions is one past the last '[' index; "[[I" gives 2, and a plain
            // class name gives 0.
            int dimensions = name.lastIndexOf('[') + 1;
            if (dimensions == 0) {
                return null;
            }
            String element = switch (name.charAt(dimensions)) {
                case 'Z' -> "boolean";
                case 'B' -> "byte";
                case 'C' -> "char";
                case 'S' -> "short";
                case 'I' -> "int";
                case 'J' -> "long";
                case 'F' -> "float";
                case 'D' -> "double";
                // An object element such as "[Ljava.lang.String;" loses the leading L and the
                // trailing semicolon, giving "java.lang.String[]".
                default -> name.substring(dimensions + 1, name.length() - 1);
            };
            return element + "[]".repeat(dimensions);
        }
    }
}
