package com.zendeno.config.settings.probes;

/**
 * Settings of the views of allocation data.
 */
public class AllocationProbeSettings extends ProbeSettings {
}
