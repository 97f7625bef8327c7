package com.zendeno.config;

/**
 * The licence the program runs with. There is none, so name and serial number are empty and the program runs in
 * trial mode.
 */
public class LicenseConfig {

    public String getName() {
        // Constant, with no setter, so callers always see trial mode.
        return "";
    }

    public String getSerialNumber() {
        return "";
    }
}
