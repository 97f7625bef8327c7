package com.zendeno.agent.probe.structures;

/**
 * What a data view knows of the tree it shows.
 */
public interface TreeInfo {
}
