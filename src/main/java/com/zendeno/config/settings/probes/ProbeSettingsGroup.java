package com.zendeno.config.settings.probes;

/**
 * The settings of the views of each kind of recorded data.
 */
public class ProbeSettingsGroup {
    /**
     * Final and created once, so every caller reads and changes the same settings object.
     */
    private final CpuProbeSettings cpuSettings = new CpuProbeSettings();
    private final AllocationProbeSettings allocationSettings = new AllocationProbeSettings();

    public CpuProbeSettings getCpuSettings() {
        return cpuSettings;
    }

    public AllocationProbeSettings getAllocationSettings() {
        return allocationSettings;
    }
}
