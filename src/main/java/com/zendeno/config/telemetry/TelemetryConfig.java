package com.zendeno.config.telemetry;

/**
 * A telemetry the user defined.
 */
public class TelemetryConfig extends SystemEntry {
    @Override
    public String getElementName() {
        // The XML element name for entries the user defined.
        return "telemetry";
    }
}
