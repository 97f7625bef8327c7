package com.zendeno.config.telemetry;

/**
 * A telemetry that a probe provides.
 */
public class ProbeConfig extends SystemEntry {
    @Override
    public String getElementName() {
        // The XML element name for probe entries.
        return "probe";
    }
}
