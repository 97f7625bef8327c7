package com.zendeno.attach.container;

/**
 * The user as whom the attach tool runs: the program's own user, or root, who may attach to the
 * JVMs of every user.
 */
public enum TargetUser {
    /**
     * The program's own user can reach only JVMs of the same user.
     */
    CURRENT_USER,
    ROOT
}
