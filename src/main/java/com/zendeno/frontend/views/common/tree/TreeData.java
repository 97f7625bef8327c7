package com.zendeno.frontend.views.common.tree;

import com.zendeno.core.comm.requests.GroupingKind;

/**
 * How a tree's values are aggregated and shown.
 */
public class TreeData {
    private final GroupingKind aggregationLevel;
    private final Measure measure;
    private final String timeScale;
    private final String valueMode;

    public TreeData(GroupingKind aggregationLevel, Measure measure, String timeScale, String valueMode) {
        this.aggregationLevel = aggregationLevel;
        this.measure = measure;
        this.timeScale = timeScale;
        this.valueMode = valueMode;
    }

    public GroupingKind getAggregationLevel() {
        return aggregationLevel;
    }

    public Measure getMeasure() {
        return measure;
    }

    public String getTimeScale() {
        return timeScale;
    }

    public String getValueMode() {
        return valueMode;
    }

    /**
     * Whether values are shown as plain numbers, the value mode "plain", rather than as times.
     */
    public boolean isPlainValueMode() {
        // A null value mode gives false.
        return "plain".equals(valueMode);
    }

    /**
     * The components are named getType and getMode, so these are also the accessor names.
     */
    public record Measure(String getType, String getMode) {
    }
}
