package com.zendeno.agent.probe.structures;

/**
 * The element of a probe whose values are tracked over time, by the description the probe views
 * show for it.
 */
public record TrackingInfo(String description) {
}
