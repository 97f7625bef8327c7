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
    private final int lineNumber;
    private long time;
    private long selfTime;
    private int count;
    private final List<CallNode> children = new ArrayList<>();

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

    public void addSample(long interval, boolean last) {
        time += interval;
        count++;
        if (last) {
            selfTime += interval;
        }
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

    public void accept(NodeVisitor<CallNode> visitor) {
        if (visitor.preVisit(this)) {
            for (CallNode child : children) {
                child.accept(visitor);
            }
        }
        visitor.postVisit(this);
    }

    @Override
    public String toString() {
        return method == null ? "" : lineNumber < 0 ? method.getName() : method.getName() + ":" + lineNumber;
    }
}
