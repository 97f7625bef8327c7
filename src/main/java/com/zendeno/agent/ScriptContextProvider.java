package com.zendeno.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the context that is handed to the user's scripts, where they keep values between calls.
 */
public class ScriptContextProvider {
    /**
     * One map for all scripts and threads, hence concurrent; keys and values cannot be null.
     */
    private static final Map<Object, Object> context = new ConcurrentHashMap<>();

    public static Map<Object, Object> getContext() {
        return context;
    }
}
