package com.zendeno.attach.services;

import com.zendeno.attach.JvmDescriptor;
import com.zendeno.elevation.HelperStartException;
import com.zendeno.elevation.ServiceHelper;

import java.util.List;

/**
 * Adds the JVMs of Windows services, which only the elevated service helper can see.
 */
public class ServiceProcessFinder {
    private ServiceProcessFinder() {
    }

    public static void addServiceProcesses(List<JvmDescriptor> jvms) throws HelperStartException {
        // Starts the helper only when it is not already available. A failed start throws
        // HelperStartException.
        if (!ServiceHelper.isAvailable()) {
            ServiceHelper.start();
        }
    }
}
