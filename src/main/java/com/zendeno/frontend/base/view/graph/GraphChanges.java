package com.zendeno.frontend.base.view.graph;

import a.c.r;
import a.j.gt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One change of a graph view, made by the view and recorded here as it goes: the created and
 * removed nodes (by key) and edges, and the state of every touched node before the change. The
 * history undoes and redoes it through apply.
 */
public abstract class GraphChanges {
    protected Object selectedNodeId;

    private final List<Object> createdNodes = new ArrayList<>();
    private final List<Object> removedNodes = new ArrayList<>();
    private final List<Object> createdEdges = new ArrayList<>();
    private final List<Object> removedEdges = new ArrayList<>();
    /**
     * Keyed by node key; the LinkedHashMap keeps the order in which nodes were first recorded, and
     * complete builds removedNodes in that order.
     */
    private final Map<Object, Object> previousStates = new LinkedHashMap<>();
    /**
     * Set by undo to the states the nodes had just before undoing, which redo puts back; null
     * until the first undo.
     */
    private Map<Object, Object> undoneStates;

    /**
     * Records the state of a node before it is changed; only the first record of a node counts.
     */
    public void recordNode(Object nodeKey, gt realizer) {
        // putIfAbsent keeps the earliest snapshot, so a node touched several times in one change
        // is restored to its state before the whole change.
        previousStates.putIfAbsent(nodeKey, ((GraphView.NodeRealizer)realizer).getSnapshot());
    }

    public void recordNode(r node, gt realizer) {
        recordNode(getNodeKey(node), realizer);
    }

    public void addCreatedNode(long nodeKey) {
        createdNodes.add(nodeKey);
    }

    public void addCreatedEdge(Object edge) {
        createdEdges.add(edge);
    }

    public void addRemovedEdge(Object edge) {
        removedEdges.add(edge);
    }

    /**
     * The node selected after the change is applied in either direction.
     */
    public void setSelectedNodeId(Object selectedNodeId) {
        this.selectedNodeId = selectedNodeId;
    }

    /**
     * Creates and removes nodes and edges and sets the states of nodes, then refreshes the view.
     * Creating or removing what was already created or removed does nothing.
     * @return the states the nodes that were removed or modified had before
     */
    protected abstract Map apply(List nodesToCreate, List nodesToRemove, List edgesToCreate, List edgesToRemove, Map nodesToModify);

    /**
     * The key of a drawn node, or null for a node the view does not know.
     */
    protected abstract Object getNodeKey(r node);

    /**
     * Completes the recording once the view made the change: the recorded nodes that are no longer
     * drawn were removed. Then applies the change, which only refreshes the view.
     */
    void complete(Collection<Object> drawnKeys) {
        for (Object nodeKey : previousStates.keySet()) {
            // A recorded node that is gone now was removed by this change; a node created in this
            // change is never counted as removed.
            if (!drawnKeys.contains(nodeKey) && !createdNodes.contains(nodeKey)) {
                removedNodes.add(nodeKey);
            }
        }
        // No states are passed, since the nodes already hold their new states.
        apply(createdNodes, removedNodes, createdEdges, removedEdges, null);
    }

    void undo() {
        // The lists are swapped, so created things are removed and removed things are created
        // again, and the recorded states go back onto the nodes.
        undoneStates = apply(removedNodes, createdNodes, removedEdges, createdEdges, previousStates);
    }

    void redo() {
        // Forward is enabled only over undone changes, so undo has run before and undoneStates is
        // set.
        apply(createdNodes, removedNodes, createdEdges, removedEdges, undoneStates);
    }
}
