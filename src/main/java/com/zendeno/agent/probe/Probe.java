package com.zendeno.agent.probe;

/**
 * Settings of a probe as the agent receives them.
 */
public class Probe {
    /**
     * False by default, so a probe is off until it is enabled.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
