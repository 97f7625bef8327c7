package com.zendeno.frontend.ui.table.bars.legend;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entries of a legend in the order they are added.
 */
public class LegendBuilder {
    private final List<LegendEntry> entries = new ArrayList<>();

    public void add(LegendEntry entry) {
        entries.add(entry);
    }

    /**
     * Returns the builder's own list, so changes made through it change the legend.
     */
    public List<LegendEntry> getEntries() {
        return entries;
    }
}
