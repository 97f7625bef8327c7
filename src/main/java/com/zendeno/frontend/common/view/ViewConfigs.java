package com.zendeno.frontend.common.view;

import com.zendeno.model.data.StackConfig;

/**
 * The settings of one view, under its settings key.
 */
public class ViewConfigs {
    private final StackConfig stackConfig;

    public ViewConfigs(String settingsKey) {
        // Each instance makes its own stack configuration from the key.
        stackConfig = new StackConfig(settingsKey);
    }

    public StackConfig getStackConfig() {
        return stackConfig;
    }
}
