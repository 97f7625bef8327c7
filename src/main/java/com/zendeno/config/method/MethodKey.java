package com.zendeno.config.method;

import java.util.Objects;

/**
 * A method by its class, name and JVM signature.
 */
public class MethodKey {
    private final String className;
    private final String methodName;
    private final String signature;

    /**
     * equals calls equals on all three fields, so none of them may be null.
     */
    public MethodKey(String className, String methodName, String signature) {
        this.className = className;
        this.methodName = methodName;
        this.signature = signature;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodKey key && className.equals(key.className) && methodName.equals(key.methodName) && signature.equals(key.signature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, methodName, signature);
    }

    /**
     * The form the command line and the exports use, for example {@code app.Sorter.sort(Ljava/util/List;)V}.
     */
    @Override
    public String toString() {
        // The signature follows the method name directly, with no separator.
        return className + "." + methodName + signature;
    }
}
