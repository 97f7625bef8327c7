/*
 * Opens one snapshot when constructed and answers comparison commands from it. Call trees come
 * from the backend's synchronous path, on the caller's thread rather than the backend thread, and
 * are copied into graph nodes. Allocation commands go to the snapshot's allocation data. The class
 * registry is built once, on request, from the allocation samples, and close releases the backend.
 */
package com.zendeno.core.session;

import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.request.CallTreeRequest;
import com.zendeno.core.comm.request.HotSpotRequest;
import com.zendeno.core.comm.request.allocation.AllocationHotSpotRequest;
import com.zendeno.core.comm.request.allocation.AllocationTreeRequest;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.response.AllocationHotSpotResponse;
import com.zendeno.core.comm.response.AllocationTreeResponse;
import com.zendeno.core.comm.response.HotSpotTreeResponse;
import com.zendeno.core.comm.response.InvocationTreeResponse;
import com.zendeno.core.comm.results.InvocationTreeResult;
import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.ThreadSource;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Answers a snapshot comparison's requests for one snapshot file, from the session backend that
 * the file opens.
 */
public class SessionExecutor {
    private final Path snapshot;
    private final SessionConnection connection;
    private ClassRegistry classRegistry;

    public SessionExecutor(Path snapshot) throws IOException {
        this.snapshot = snapshot;
        // Reads the whole file now; a file whose magic text or version doesn't match fails here
        // with an IOException.
        connection = SessionConnection.open(snapshot);
    }

    public Path getSnapshot() {
        return snapshot;
    }

    public ThreadSource getThreadInfo() {
        return connection;
    }

    /**
     * Whether the snapshot has execution samples.
     */
    public boolean hasCpuData() {
        // The thread list is filled from the stack samples as they are read, so a snapshot with
        // zero stack samples has no threads.
        return !connection.getThreads().isEmpty();
    }

    public boolean hasAllocationData() {
        return !connection.getAllocations().isEmpty();
    }

    public void loadClassDescriptors() {
        // Later calls keep the first registry and don't read the samples again.
        if (classRegistry == null) {
            classRegistry = new ClassRegistry(connection.getAllocations().getSamples());
        }
    }

    /**
     * The allocated classes, null until they are loaded.
     */
    public ClassRegistry getClassRegistry() {
        return classRegistry;
    }

    public Object execute(CommandType command, Object request) {
        return switch (command) {
            case INVOCATION_TREE_UPDATE -> new InvocationTreeResponse(buildCallTree(((CallTreeRequest)request).getRequest()));
            case HOTSPOT_TREE_UPDATE -> {
                HotSpotRequest hotSpotRequest = (HotSpotRequest)request;
                GraphNode callTree = buildCallTree(hotSpotRequest.getRequest());
                // The hot spots come with the root's value, which is the total of the whole tree.
                yield new HotSpotTreeResponse(callTree.getHotSpots(hotSpotRequest.isTotalTimes()), callTree.getValue());
            }
            // Each allocation response carries the snapshot's sampling configuration alongside its
            // tree.
            case ALLOCATION_UPDATE -> new AllocationTreeResponse(connection.getAllocations().buildTree((AllocationTreeRequest)request), connection.getAllocations().getSamplingConfig());
            case ALLOCATION_HOTSPOT_UPDATE -> {
                AllocationHotSpotRequest hotSpotRequest = (AllocationHotSpotRequest)request;
                GraphNode hotSpots = connection.getAllocations().buildTree(hotSpotRequest).getHotSpots(hotSpotRequest.isTotalTimes());
                yield new AllocationHotSpotResponse(hotSpots, connection.getAllocations().getSamplingConfig());
            }
        };
    }

    private GraphNode buildCallTree(InvocationTreeRequest request) {
        // executeSync passes no expected view, so the result never asks to change thread; only its
        // root is used.
        CallNode root = connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, request, InvocationTreeResult.class).getRoot();
        GraphNode tree = new GraphNode(root.toString());
        // addChildren copies only children, so the root's own time and count are set here.
        tree.add(root.getTime(), root.getCount());
        addChildren(tree, root);
        return tree;
    }

    private static void addChildren(GraphNode tree, CallNode node) {
        for (CallNode child : node.getChildren()) {
            // addChild returns the new child, which then receives that node's children. Example:
            // root → a → b becomes a graph root whose child a has child b. The recursion is as
            // deep as the tree.
            addChildren(tree.addChild(child.toString(), child.getTime(), child.getCount()), child);
        }
    }

    public void close() throws IOException {
        // A snapshot has no agent connection, so this only stops the backend thread.
        connection.close();
    }
}
