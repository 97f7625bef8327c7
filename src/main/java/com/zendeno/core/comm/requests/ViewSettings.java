package com.zendeno.core.comm.requests;

import com.zendeno.core.model.MethodInfo;

import java.util.List;

/**
 * The call tree filters (class name prefixes whose nested calls are folded into their caller)
 * and whether nodes are split by the line of the call.
 */
public class ViewSettings {
    private final List<String> filters;
    private final boolean lineNumbers;

    public ViewSettings(List<String> filters, boolean lineNumbers) {
        this.filters = filters;
        this.lineNumbers = lineNumbers;
    }

    public List<String> getFilters() {
        return filters;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    /**
     * The settings for showing the calls of a method: no filter may fold the method away.
     */
    public ViewSettings forMethod(MethodInfo method) {
        return new ViewSettings(filters.stream().filter(prefix -> !method.getClassName().startsWith(prefix)).toList(), lineNumbers);
    }
}
