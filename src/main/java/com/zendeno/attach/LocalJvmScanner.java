package com.zendeno.attach;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the JVMs of the current user on this machine with the Attach API.
 */
public class LocalJvmScanner {
    private LocalJvmScanner() {
    }

    /**
     * @param namePrefix only JVMs whose display name starts with it, all JVMs when null
     * @param excludeSelf whether the profiler's own JVM is left out
     */
    public static List<LocalJvm> findJvms(String namePrefix, boolean excludeSelf) {
        // VirtualMachine.list gives ids as decimal pid strings, so the profiler's own pid is
        // compared in that form.
        String self = String.valueOf(ProcessHandle.current().pid());
        List<LocalJvm> jvms = new ArrayList<>();
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            // An empty prefix matches every JVM, because startsWith("") is always true.
            if ((!excludeSelf || !descriptor.id().equals(self)) && (namePrefix == null || descriptor.displayName().startsWith(namePrefix))) {
                jvms.add(new LocalJvm(descriptor.id(), descriptor.displayName()));
            }
        }
        return jvms;
    }
}
