/*
 * Reads a thread's id in the cheapest way found when the class loads. It first tries a raw field
 * read at the offset of Thread's "tid" or "uniqueId" field. If neither exists, it reflectively
 * calls threadId() on Java 19 and later, and otherwise uses getId(). An offset of 0 means no field
 * was found.
 */
package com.zendeno.agent;

import com.zendeno.agent.util.PlatformUtil;
import com.zendeno.agent.util.UnsafeFieldAccess;

import java.lang.reflect.Method;

class ThreadIdResolver {
    private static final long tidOffset;
    private static final Method threadIdMethod;

    static {
        long offset = 0;
        try {
            offset = UnsafeFieldAccess.objectFieldOffset(Thread.class.getDeclaredField("tid"));
        } catch (Throwable throwable) {
            try {
                offset = UnsafeFieldAccess.objectFieldOffset(Thread.class.getDeclaredField("uniqueId"));
            } catch (Throwable throwable1) {
            }
        }
        tidOffset = offset;

        Method m = null;
        // The method is only looked up when no field offset was found.
        if(tidOffset == 0 && PlatformUtil.javaVersion >= 19) {
            try {
                m = Thread.class.getMethod("threadId");
            } catch (Throwable throwable) {
            }
        }
        threadIdMethod = m;
    }

    public static long getThreadId(Thread t) {
        try {
            if(tidOffset != 0) {
                return UnsafeFieldAccess.getLong(t, tidOffset);
            }
            if(threadIdMethod != null) {
                return (Long)threadIdMethod.invoke(t);
            }
        } catch (Throwable throwable) {
        }
        // This fallback also runs when the field read or the reflective call throws; 0 is returned
        // only if getId fails too.
        try {
            return t.getId();
        } catch (Throwable throwable) {
            return 0;
        }
    }
}
