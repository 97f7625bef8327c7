package com.zendeno.agent.probe;

import com.zendeno.agent.probe.structures.TelemetryUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * What a probe records and how its data is shown: its name and its telemetries, in groups that
 * are drawn together.
 */
public class ProbeDescriptor {
    private final String id;
    private final String name;
    private final List<TelemetryGroup> telemetryGroups = new ArrayList<>();
    /**
     * False until telemetry(true) is called.
     */
    private boolean telemetry;

    public ProbeDescriptor(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether the probe has telemetries to show.
     */
    public void telemetry(boolean telemetry) {
        this.telemetry = telemetry;
    }

    public boolean hasTelemetry() {
        return telemetry;
    }

    public void startTelemetryGroup(String name) {
        // A group that is neither stacked nor merges sample values.
        startTelemetryGroup(name, false, false);
    }

    /**
     * Starts a group that the telemetries added next belong to.
     *
     * @param stacked           whether the group's telemetries add up to a total; they are drawn
     *                          as lines either way
     * @param mergeSampleValues whether values that fall on one point of the drawing are summed,
     *                          otherwise the largest is shown
     */
    public void startTelemetryGroup(String name, boolean stacked, boolean mergeSampleValues) {
        // Each call opens a new group even if the name repeats, and the telemetries added after it
        // go into it.
        telemetryGroups.add(new TelemetryGroup(name, mergeSampleValues, new ArrayList<>()));
    }

    /**
     * Adds a telemetry to the current group.
     *
     * @param factor      the factor from the values to the unit, 0 for values in the unit
     * @param description a description of the values, not shown
     * @param visible     whether the telemetry is drawn
     */
    public void addCustomTelemetry(String name, TelemetryUnit unit, float factor, String description, boolean visible) {
        // Telemetries go to the group started last, so startTelemetryGroup must come first; with
        // no group, getLast throws NoSuchElementException. A factor of 0 is stored as 1.
        telemetryGroups.getLast().telemetries().add(new Telemetry(name, unit, factor == 0 ? 1 : factor, visible));
    }

    public List<TelemetryGroup> getTelemetryGroups() {
        // The list itself, not a copy.
        return telemetryGroups;
    }

    public record TelemetryGroup(String name, boolean mergeSampleValues, List<Telemetry> telemetries) {
    }

    public record Telemetry(String name, TelemetryUnit unit, float factor, boolean visible) {

        public String format(int value) {
            // Widened to double before scaling, e.g. 1500 with factor 2 gives 3000, which TIME
            // shows as "3.000 ms".
            return unit.format((double)value * factor);
        }
    }
}
