package com.zendeno.attach;

/**
 * Something the attach tool can be pointed at, named by the id the tool takes.
 */
public interface AttachTarget {
    /**
     * ShellPaths.attach passes this to jpenable as "--pid=" followed by the id.
     */
    String getId();
}
