package com.zendeno.config;

import com.zendeno.agent.config.ProbeIds;

/**
 * The probes that come with the profiler and are enabled in a new session. The special count is
 * the number of optional recordings a probe offers.
 */
public enum BuiltinProbe {
    JDBC(-1, 1),
    JPA(-2, 0),
    MONGODB(-3, 0),
    HTTP_SERVER(-4, 1),
    HTTP_CLIENT(-5, 0),
    RMI(-6, 0),
    WEB_SERVICES(-7, 0),
    JMS(-8, 0),
    FILES(-10, 0),
    SOCKETS(-11, 0),
    PROCESSES(-12, 0);

    /**
     * Looks a probe up by its probe id, for example "builtin.JdbcProbe"; null if none has it.
     */
    public static BuiltinProbe byName(String name) {
        for (BuiltinProbe probe : values()) {
            // Compares against the id made from the negative code, not against the enum name.
            if (ProbeIds.idFromCode(probe.probeId).equals(name)) {
                return probe;
            }
        }
        // Unknown names give null, so callers must check.
        return null;
    }

    private final int probeId;
    private final int specialCount;

    BuiltinProbe(int probeId, int specialCount) {
        this.probeId = probeId;
        this.specialCount = specialCount;
    }

    public int getProbeId() {
        return probeId;
    }

    public int getSpecialCount() {
        return specialCount;
    }
}
