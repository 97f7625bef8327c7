package com.zendeno.agent.probe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives the ids of the split methods that split scripts create, one id per segment name and
 * inversion.
 */
public class ProbeHandler {
    private static final Map<String, Long> splitMethodIds = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);

    public static long getSplitMethodId(String segment, boolean inverted) {
        // The "!" prefix keeps the plain and inverted ids of one segment apart; ids start at 1
        // and, as entries are never removed, are never given twice.
        return splitMethodIds.computeIfAbsent((inverted ? "!" : "") + segment, key -> nextId.getAndIncrement());
    }
}
