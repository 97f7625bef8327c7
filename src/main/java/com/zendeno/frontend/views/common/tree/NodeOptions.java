package com.zendeno.frontend.views.common.tree;

import com.zendeno.core.comm.requests.InvocationTreeRequest;

/**
 * What the rows of a tree were made with: the request the backend answered.
 */
public class NodeOptions {
    private final InvocationTreeRequest request;

    /**
     * All rows of one tree share the one request it was built from.
     */
    public NodeOptions(InvocationTreeRequest request) {
        this.request = request;
    }

    /**
     * Quick info sends this request back together with the row's node.
     */
    public InvocationTreeRequest getRequest() {
        return request;
    }
}
