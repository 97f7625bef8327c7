/*
 * Supplies the biggest-objects tree inside the dominator tree view. It is a fixed tree that cannot
 * be selected and does no loading of its own; its entries, successor responses and grouping
 * options all come from the owning DominatorTreeView. loadSuccessors asks the command executor for
 * the dominated successors of one node and blocks the caller until the owner has applied the
 * response. createFilter turns the owner's grouping options into level rules: which tree levels
 * hold single objects, which hold groups, and whether sizes are cumulated. The load, collect,
 * level and configure hooks do nothing here.
 */
package com.zendeno.frontend.dominator.legend;

import com.zendeno.core.communication.CommandType;
import com.zendeno.core.communication.arguments.heap.ObjectArgument;
import com.zendeno.core.communication.results.SuccessorsResponse;
import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.PagedResult;
import com.zendeno.frontend.views.heapwalker.LegendMessages;
import com.zendeno.frontend.views.heapwalker.pages.trees.ObjectTreeType;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeLevelPolicy;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.ObjectTreeBase;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.ObjectTreeView;
import com.zendeno.shared.config.views.ViewConfig;

import java.util.Collection;

public class BiggestObjectsView extends ObjectTreeBase {
    public BiggestObjectsView(DominatorTreeView dominatorTreeView) {
        super(dominatorTreeView);
    }

    /**
     * Casts the tree passed to the constructor back to a DominatorTreeView, and getOwnerTree below
     * returns this same view. Passing any other view type makes the cast fail.
     */
    protected DominatorTreeView getOwnerView() {
        return (DominatorTreeView)super.getOwnerTree();
    }

    @Override
    protected boolean hasRootNodes() {
        return true;
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public ObjectTreeType getKind() {
        return ObjectTreeType.BIGGEST_OBJECTS;
    }

    @Override
    protected void configure(ViewConfig configuration) {

    }

    @Override
    protected void onLoaded(PagedResult<HeapEntry> pagedData, ObjectNode triggerNode) {

    }

    @Override
    protected void onCollected(Collection<HeapEntry> collection, ObjectNode objectNode) {

    }

    @Override
    protected int getDepth() {
        return 0;
    }

    @Override
    protected void onLevel(int n) {

    }

    @Override
    protected boolean allowsLoading() {
        return false;
    }

    /**
     * Entries are not processed in this tree; the owner view handles each one with the same node.
     */
    @Override
    protected void handleEntry(HeapEntry entry, ObjectNode objectNode) {
        getOwnerView().handleEntry(entry, objectNode);
    }

    // Blocks until the response with the dominated successors has been applied
    public void loadSuccessors(ObjectNode objectNode) {
        // The callback sets applied under lock and this thread waits until it is set, so a
        // spurious wakeup doesn't end the wait early, and a callback that ran on this thread
        // before the wait doesn't leave it waiting forever.
        boolean[] applied = {false};
        synchronized (lock) {
            // The callback applies the response before it sets the flag, so when the wait ends the
            // owner view already holds the successors. The error alert comes after the waiting
            // thread has been released, so showing it does not delay the caller.
            getContext().getCommandExecutor().execute(CommandType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new ObjectArgument(objectNode), SuccessorsResponse.class, response -> {
                getOwnerView().applyResponse(response);
                synchronized (lock) {
                    applied[0] = true;
                    lock.notifyAll();
                }
                if (response.hasError()) {
                    getErrorHandler().showError(response, LegendMessages.get("dominated.successors.error.alert"));
                }
            });
            boolean interrupted = false;
            while (!applied[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // The wait goes on until the response is applied; the interrupt is kept for
                    // the caller.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public TreeLevelPolicy createFilter() {
        // The grouping is read once, when the policy is created, and the returned policy keeps
        // using this GroupBy object for every level query.
        GroupBy grouping = getOwnerView().getDetailProvider().getGrouping();
        return new TreeLevelPolicy() {
            @Override
            public boolean isObjectLevel(int n) {
                // Under class grouping no level holds single objects, even with class loader
                // grouping also on. With neither class loader nor container grouping, every level
                // holds objects. With class loader or container grouping, level 1 holds the groups
                // and levels 2 and deeper hold objects.
                if (grouping.isClassGrouped()) {
                    return false;
                } else if (!grouping.isClassLoaderGrouped() && !grouping.isContainerGrouped()) {
                    return true;
                } else {
                    return n > 1;
                }
            }

            @Override
            public boolean isGroupLevel(int n) {
                // Only level 1 holds group nodes, and only under class loader or container
                // grouping; this matches the n > 1 object levels above.
                return (grouping.isClassLoaderGrouped() || grouping.isContainerGrouped()) && n == 1;
            }

            @Override
            public boolean isCumulated() {
                // Sizes are cumulated only under class grouping, which matches the case where no
                // level is an object level.
                return grouping.isClassGrouped();
            }
        };
    }

    @Override
    protected ObjectTreeView getOwnerTree() {
        return getOwnerView();
    }
}
