package com.zendeno.core.model.memory;

/**
 * Which objects a memory view counts: class tracking, allocation trees and hot spots.
 */
public enum LivenessType {
    LIVE,
    GARBAGE_COLLECTED,
    ALL
}
