package com.zendeno.cli;

import java.io.File;

/**
 * The directory where JVMs announce themselves for attach (the hsperfdata directory of the user),
 * and whether it is usable.
 */
public class AttachDirectoryInfo {
    private final String directory;
    private final DirectoryState directoryState;
    private final boolean invalidUser;

    public AttachDirectoryInfo(String directory, DirectoryState directoryState, boolean invalidUser) {
        this.directory = directory;
        this.directoryState = directoryState;
        this.invalidUser = invalidUser;
    }

    /**
     * The attach directory of the current user on this machine.
     */
    public static File getLocalDirectory() {
        // With tmpdir /tmp and user name admin this is /tmp/hsperfdata_admin.
        return new File(System.getProperty("java.io.tmpdir"), "hsperfdata_" + System.getProperty("user.name"));
    }

    /**
     * The state of the local attach directory.
     */
    public static AttachDirectoryInfo local() {
        File dir = getLocalDirectory();
        DirectoryState state;
        if (!dir.exists()) {
            state = DirectoryState.NO_DIRECTORY;
        } else if (!dir.isDirectory() || !dir.canRead() || !dir.canWrite()) {
            state = DirectoryState.NO_ACCESS;
        } else {
            state = DirectoryState.OK;
        }
        // The local check never reports an invalid user.
        return new AttachDirectoryInfo(dir.getPath(), state, false);
    }

    public String getDirectory() {
        return directory;
    }

    public DirectoryState getDirectoryState() {
        return directoryState;
    }

    /**
     * The target runs as a user id without an entry in its /etc/passwd, so JVMs cannot create
     * their attach files.
     */
    public boolean hasInvalidUser() {
        return invalidUser;
    }

    public enum DirectoryState {
        NO_DIRECTORY,
        NO_ACCESS,
        OK
    }
}
