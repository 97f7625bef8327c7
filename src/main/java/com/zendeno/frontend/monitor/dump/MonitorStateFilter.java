/*
 * Thread-state filter options, each pairing a display label with one ThreadState. matches compares
 * a state with that ThreadState, and toString returns the label shown to the user.
 */
package com.zendeno.frontend.monitor.dump;

import com.zendeno.core.monitors.ThreadState;
import com.zendeno.frontend.common.view.FilterOption;
import com.zendeno.frontend.views.monitors.FrontendStrings;

import java.util.EnumSet;

public enum MonitorStateFilter implements FilterOption {
    WAITING(FrontendStrings.get("monitor.filter.state.waiting"), ThreadState.WAITING),
    BLOCKING(FrontendStrings.get("monitor.filter.state.blocking"), ThreadState.BLOCKED),
    PARKED(FrontendStrings.get("monitor.filter.state.parked"), ThreadState.PARKED);

    /**
     * Every constant except PARKED, that is WAITING and BLOCKING.
     */
    public static final EnumSet<MonitorStateFilter> DEFAULT_STATES = EnumSet.complementOf(EnumSet.of(PARKED));

    private final String label;
    private final ThreadState threadState;

    MonitorStateFilter(String label, ThreadState threadState) {
        this.label = label;
        this.threadState = threadState;
    }

    public boolean matches(ThreadState state) {
        // A constant with a null state would match every state; otherwise only its own state
        // matches.
        return threadState == null || threadState == state;
    }

    @Override
    public String toString() {
        return label;
    }

}
