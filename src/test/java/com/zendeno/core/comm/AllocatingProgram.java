package com.zendeno.core.comm;

/**
 * A small program for the comparison tests: it computes as ProfiledProgram does and after each
 * computation allocates and fills as many arrays as its argument says. It says "ready" and then
 * runs until it is ended.
 */
public class AllocatingProgram {
    /**
     * Storing each array in a static field lets it escape, so the allocation can't be optimised
     * away.
     */
    static volatile byte[] allocated;

    public static void main(String[] args) {
        // args[0] is required. A missing or non-numeric argument ends the program with an
        // exception before "ready" is printed.
        int allocations = Integer.parseInt(args[0]);
        System.out.println("ready");
        double sum = 0;
        while (true) {
            sum += ProfiledProgram.compute(sum);
            for (int i = 0; i < allocations; i++) {
                allocate();
            }
        }
    }

    static void allocate() {
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)i;
        }
        allocated = bytes;
    }
}
