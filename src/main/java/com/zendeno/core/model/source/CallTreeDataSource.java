package com.zendeno.core.model.source;

import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.results.InvocationTreeResult;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.session.SessionConnection;

/**
 * The call tree of a session as a request for it gives it.
 */
public class CallTreeDataSource implements DataSource<CallNode> {
    private final SessionConnection connection;
    private final InvocationTreeRequest request;

    public CallTreeDataSource(SessionConnection connection, InvocationTreeRequest request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public GroupingKind getAggregationLevel() {
        // The grouping of the request fixes the level; it changes only with another request.
        return request.getGrouping();
    }

    /**
     * A new tree from the session's current samples; its root stands for the selected threads.
     */
    @Override
    public CallNode load() {
        // The same request is sent on every load, so successive loads differ only by the session's
        // samples.
        return connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, request, InvocationTreeResult.class).getRoot();
    }
}
