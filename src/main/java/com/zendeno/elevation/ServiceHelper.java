package com.zendeno.elevation;

/**
 * The elevated helper process that can attach to JVMs running as Windows services. It is a
 * native program that this build does not contain.
 */
public class ServiceHelper {
    /**
     * No instances are made; all members are static.
     */
    private ServiceHelper() {
    }

    public static boolean isAvailable() {
        // Always false, which matches start always failing.
        return false;
    }

    /**
     * Fails, since there is no helper program to start.
     */
    public static void start() throws HelperStartException {
        throw new HelperStartException("The service helper is not part of this build");
    }
}
