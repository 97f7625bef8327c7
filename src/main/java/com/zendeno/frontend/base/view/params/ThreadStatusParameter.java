package com.zendeno.frontend.base.view.params;

import com.zendeno.core.settings.types.ExceptionalTimeType;

/**
 * The thread status whose times a view shows, as an export parameter holds it.
 */
public class ThreadStatusParameter {
    /**
     * Null until setStatus is called; no default status is set here.
     */
    private ExceptionalTimeType status;

    public ExceptionalTimeType getStatus() {
        return status;
    }

    public void setStatus(ExceptionalTimeType status) {
        this.status = status;
    }
}
