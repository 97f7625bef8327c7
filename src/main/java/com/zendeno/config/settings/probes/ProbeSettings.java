package com.zendeno.config.settings.probes;

/**
 * Settings of the views of a kind of recorded data: whether a node shows the totals of its
 * subtree rather than what it has itself.
 */
public class ProbeSettings {
    /**
     * False unless set, so views show a node's own values by default.
     */
    private boolean liveTotalsEnabled;

    public boolean isLiveTotalsEnabled() {
        return liveTotalsEnabled;
    }

    public void setLiveTotalsEnabled(boolean liveTotalsEnabled) {
        this.liveTotalsEnabled = liveTotalsEnabled;
    }
}
