package com.zendeno.attach;

import java.util.List;

/**
 * Finds JVMs in other Windows terminal sessions, which the Attach API of this session does not
 * list. Elsewhere the Attach API already lists all JVMs of the user, and on Windows the scan needs
 * the native session helper, which this build does not have; so the list is empty.
 */
public class SessionScanner {
    private SessionScanner() {
    }

    public static List<SessionJvm> list(Scope scope) {
        // The scope is ignored. The returned list is immutable, so callers must not add to it.
        return List.of();
    }

    public enum Scope {
        /**
         * All sessions but the current one and the services session 0.
         */
        OTHER_SESSIONS_EXCEPT_0
    }
}
