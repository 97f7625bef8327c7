package com.zendeno.model;

/**
 * Tells that the settings under a key have changed.
 */
public class SettingsEvent {
    /**
     * Carries only the key, not the new values; listeners read those from the settings themselves.
     */
    private final String settingsKey;

    public SettingsEvent(String settingsKey) {
        this.settingsKey = settingsKey;
    }

    public String getSettingsKey() {
        return settingsKey;
    }
}
