package com.zendeno.attach.remote.command.session;

/**
 * Where a command runs: the attach target's default session, or always this machine.
 */
public enum SessionHandle {
    DEFAULT,
    /**
     * Stays on this machine even when the attach target is remote.
     */
    LOCAL
}
