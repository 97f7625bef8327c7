package com.zendeno.frontend.comparison.tree;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the trees of a comparison share: the state that they are set up from, and the parameters
 * of the compared data that the comparison window shows.
 */
public class ComparisonContext {
    /**
     * Filled by the comparison window while it sets up the trees, then read by them.
     */
    private final Map<String, Object> stateMap = new HashMap<>();
    /**
     * Parameters stay in the order their keys were first set; setting a key again replaces the
     * value but keeps its place.
     */
    private final Map<String, Parameter> parameters = new LinkedHashMap<>();

    /**
     * A parameter of the compared data: its label, the detail text and the ratio, as in one out of
     * so many.
     */
    public record Parameter(String label, String detail, String ratio) {
    }

    public Map<String, Object> getStateMap() {
        return stateMap;
    }

    public synchronized void setParameter(String key, String label, String detail, String ratio) {
        parameters.put(key, new Parameter(label, detail, ratio));
    }

    public synchronized List<Parameter> getParameters() {
        // A copy, so callers can iterate it while trees on other threads still set parameters.
        return List.copyOf(parameters.values());
    }
}
