package com.zendeno.core.comm.requests;

import com.zendeno.core.model.MethodInfo;

import java.util.List;
import java.util.stream.Stream;

/**
 * The call tree filters (class name prefixes whose nested calls are folded into their caller, and
 * profiled prefixes whose calls are shown) and whether nodes are split by the line of the call.
 */
public class ViewSettings {
    private final List<String> filters;
    private final List<String> profiledFilters;
    private final boolean lineNumbers;

    public ViewSettings(List<String> filters, List<String> profiledFilters, boolean lineNumbers) {
        this.filters = filters;
        this.profiledFilters = profiledFilters;
        this.lineNumbers = lineNumbers;
    }

    public List<String> getFilters() {
        return filters;
    }

    public List<String> getProfiledFilters() {
        return profiledFilters;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    /**
     * The settings for showing the calls of a method: no filter may fold the method away, so
     * among profiled filters its class is profiled too.
     */
    public ViewSettings forMethod(MethodInfo method) {
        // An empty list stays empty, because adding the class would turn profiled filtering on and
        // fold every other class. For example, [com.a] for a method of org.b.C becomes [com.a,
        // org.b.C].
        List<String> profiled = profiledFilters.isEmpty() ? profiledFilters : Stream.concat(profiledFilters.stream(), Stream.of(method.getClassName())).toList();
        // This drops every fold filter that prefixes the method's class. For org.b.C, the filters
        // "org." and "org.b" go and "com." stays.
        return new ViewSettings(filters.stream().filter(prefix -> !method.getClassName().startsWith(prefix)).toList(), profiled, lineNumbers);
    }
}
