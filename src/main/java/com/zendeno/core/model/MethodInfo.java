package com.zendeno.core.model;

/**
 * A method, class or package of the profiled JVM as a call tree groups it; method name and
 * descriptor are null for a class or package.
 */
public class MethodInfo {
    /**
     * The id is boxed and may be null. Callers that unbox it, as getMethodId of CallNode does,
     * need a non-null id.
     */
    private final Long id;
    private final String className;
    private final String methodName;
    private final String descriptor;
    private final NodeType nodeType;

    public MethodInfo(Long id, String className, String methodName, String descriptor) {
        this(id, className, methodName, descriptor, NodeType.METHOD);
    }

    public MethodInfo(Long id, String className, String methodName, String descriptor, NodeType nodeType) {
        this.id = id;
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
        this.nodeType = nodeType;
    }

    public Long getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public String getName() {
        // A class or package node shows only its class name. A method joins class, name and
        // descriptor with no space, as in "a.B.run()V".
        return methodName == null ? className : className + "." + methodName + descriptor;
    }

    @Override
    public String toString() {
        return getName();
    }
}
