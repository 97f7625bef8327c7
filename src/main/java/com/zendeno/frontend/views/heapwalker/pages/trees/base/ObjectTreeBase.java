package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.PagedResult;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.pages.trees.ObjectTreeType;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeLevelPolicy;
import com.zendeno.shared.config.views.ViewConfig;

import java.util.Collection;

/**
 * The part of an object tree view that loads its objects from the heap snapshot and says how its
 * levels are built. Requests go through the view's session; the lock guards waiting for answers.
 */
public abstract class ObjectTreeBase {
    /**
     * Subclasses synchronize on this object while they wait for answers.
     */
    protected final Object lock = new Object();
    private final ObjectTreeView ownerTree;

    protected ObjectTreeBase(ObjectTreeView ownerTree) {
        this.ownerTree = ownerTree;
    }

    protected ObjectTreeView getOwnerTree() {
        return ownerTree;
    }

    protected HeapWalkerSession getContext() {
        // Asked of the owner on each call rather than kept, so a session replaced on the view is
        // picked up.
        return getOwnerTree().getSession();
    }

    protected ErrorHandler getErrorHandler() {
        // A new handler on each call, placed over whatever tree component the owner returns at
        // that moment.
        return new ErrorHandler(getOwnerTree().getTreeComponent());
    }

    protected abstract boolean hasRootNodes();

    protected abstract boolean isSelectable();

    public abstract ObjectTreeType getKind();

    protected abstract void configure(ViewConfig configuration);

    /**
     * Receives a page of loaded entries together with the node whose expansion asked for them.
     */
    protected abstract void onLoaded(PagedResult<HeapEntry> pagedData, ObjectNode triggerNode);

    protected abstract void onCollected(Collection<HeapEntry> collection, ObjectNode objectNode);

    protected abstract int getDepth();

    protected abstract void onLevel(int level);

    protected abstract boolean allowsLoading();

    /**
     * Adds a row for an object that the trigger object dominates.
     */
    protected abstract void handleEntry(HeapEntry entry, ObjectNode triggerNode);

    public abstract TreeLevelPolicy createFilter();
}
