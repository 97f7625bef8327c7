package com.zendeno.core.model;

import com.zendeno.core.util.NodeVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a call tree: a method (class, package) called from its parent at a line, with the
 * time of the samples through it and their count. The root (no method) stands for the selected
 * threads. The id is the same for the same call stack in every tree of a session.
 */
public class CallNode {
    private final int id;
    private final MethodInfo method;
    private int lineNumber;
    private long time;
    private long selfTime;
    private int count;
    private final List<CallNode> children = new ArrayList<>();
    private CallNode parent;

    public CallNode(int id, MethodInfo method, int lineNumber) {
        this.id = id;
        this.method = method;
        this.lineNumber = lineNumber;
    }

    public int getId() {
        return id;
    }

    public MethodInfo getMethod() {
        return method;
    }

    /**
     * The method id, 0 for the root.
     */
    public long getMethodId() {
        return method == null ? 0L : method.getId();
    }

    /**
     * The line in the parent's method that calls this node, -1 if unknown.
     */
    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * The calling node, null for the root.
     */
    public CallNode getParent() {
        return parent;
    }

    /**
     * The time in nanoseconds of the samples through this node.
     */
    public long getTime() {
        return time;
    }

    /**
     * The time in nanoseconds of the samples that end in this node.
     */
    public long getSelfTime() {
        return selfTime;
    }

    /**
     * The invocation count: the samples through this node.
     */
    public int getCount() {
        return count;
    }

    /**
     * Every sample through the node adds its interval and one count. Only the sample's last node,
     * where last is true, also gets self time.
     */
    public void addSample(long interval, boolean last) {
        time += interval;
        count++;
        if (last) {
            selfTime += interval;
        }
    }

    /**
     * The time of the children.
     */
    public long getChildrenValue() {
        // This is computed on each call from the direct children only.
        return children.stream().mapToLong(CallNode::getTime).sum();
    }

    /**
     * Only the totals are taken over, not the node's children or line.
     */
    public void addValuesFrom(CallNode node) {
        time += node.time;
        selfTime += node.selfTime;
        count += node.count;
    }

    public List<CallNode> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    public CallNode getChildNode(int index) {
        return children.get(index);
    }

    public void addChild(CallNode child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * The child with the method and line, null if there is none.
     */
    public CallNode findChild(long methodId, int lineNumber) {
        for (CallNode child : children) {
            if (child.getMethodId() == methodId && child.lineNumber == lineNumber) {
                return child;
            }
        }
        return null;
    }

    /**
     * Adds the values of the node to the child with its method and line, which is created if
     * there is none, and with deep the node's descendants to the child's in the same way.
     * Returns the child.
     */
    public CallNode mergeChild(CallNode node, boolean deep) {
        CallNode child = findChild(node.getMethodId(), node.lineNumber);
        if (child == null) {
            // The new child keeps the merged node's id. Later merges with the same method and line
            // only add values.
            child = new CallNode(node.id, node.method, node.lineNumber);
            addChild(child);
        }
        child.addValuesFrom(node);
        if (deep) {
            // Each grandchild is merged under the matched child, so paths with equal method and
            // line are summed level by level.
            for (CallNode grandChild : node.children) {
                child.mergeChild(grandChild, true);
            }
        }
        return child;
    }

    /**
     * Visits the tree in pre-order; a node that the visitor removes is taken from its parent
     * once its children have been visited.
     */
    public void accept(NodeVisitor<? super CallNode> visitor) {
        if (visitor.preVisit(this)) {
            // Iterates over a copy, because a child's accept may remove that child from this list;
            // removing from the list being iterated would throw ConcurrentModificationException.
            for (CallNode child : List.copyOf(children)) {
                child.accept(visitor);
            }
        }
        // Removal is asked for even when preVisit returned false. The root has no parent, so it is
        // never removed.
        if (visitor.postVisitShouldRemove(this) && parent != null) {
            parent.children.remove(this);
        }
    }

    @Override
    public String toString() {
        // The root shows as an empty string. A line below 0 is left out; otherwise the line is
        // appended, as in "a.B.run()V:42".
        return method == null ? "" : lineNumber < 0 ? method.getName() : method.getName() + ":" + lineNumber;
    }
}
