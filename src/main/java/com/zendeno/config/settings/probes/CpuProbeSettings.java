package com.zendeno.config.settings.probes;

/**
 * Settings of the views of CPU data.
 */
public class CpuProbeSettings extends ProbeSettings {
}
