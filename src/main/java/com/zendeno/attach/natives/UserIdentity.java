package com.zendeno.attach.natives;

import com.sun.security.auth.module.UnixSystem;

/**
 * The numeric user and group of this process on Unix-like systems.
 */
public class UserIdentity {
    private UserIdentity() {
    }

    public static long getUserId() {
        // A new UnixSystem is created per call, so each call reads the current value.
        return new UnixSystem().getUid();
    }

    public static long getGroupId() {
        return new UnixSystem().getGid();
    }
}
