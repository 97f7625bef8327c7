package com.zendeno.frontend.data.base;

/**
 * A call site to jump to: in this window (remote VM id 0) or in the window of another VM.
 */
public class SourceRef {
    /**
     * 0 means the call site is in this window; any other id names another VM's window.
     */
    private final long remoteVmId;
    private final int callSiteId;

    public SourceRef(long remoteVmId, int callSiteId) {
        this.remoteVmId = remoteVmId;
        this.callSiteId = callSiteId;
    }

    public long getRemoteVmId() {
        return remoteVmId;
    }

    public int getCallSiteId() {
        return callSiteId;
    }
}
