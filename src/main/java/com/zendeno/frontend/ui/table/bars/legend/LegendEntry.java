package com.zendeno.frontend.ui.table.bars.legend;

import javax.swing.Icon;

/**
 * One entry of a legend: an icon or a short marker text, a name and an HTML description. The level
 * indents entries that describe nested rows.
 */
public class LegendEntry {
    private final Icon icon;
    private final String marker;
    private final String name;
    private final String description;
    /**
     * Zero, the top level, unless withLevel sets it.
     */
    private int level;

    private LegendEntry(Icon icon, String marker, String name, String description) {
        this.icon = icon;
        this.marker = marker;
        this.name = name;
        this.description = description;
    }

    /**
     * An entry from this factory has a null marker.
     */
    public static LegendEntry create(Icon icon, String name, String description) {
        return new LegendEntry(icon, null, name, description);
    }

    /**
     * An entry from this factory has a null icon.
     */
    public static LegendEntry create(String marker, String name, String description) {
        return new LegendEntry(null, marker, name, description);
    }

    /**
     * Changes this entry rather than copying it, and returns it so the call can follow create.
     */
    public LegendEntry withLevel(int level) {
        this.level = level;
        return this;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getMarker() {
        return marker;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }
}
