package com.zendeno.attach;

/**
 * A JVM found on this machine by the Attach API.
 */
public class LocalJvm extends JvmDescriptor {
    /**
     * Holds only an id and a name; JFR operations run jcmd on this machine.
     */
    public LocalJvm(String id, String name) {
        super(id, name);
    }
}
