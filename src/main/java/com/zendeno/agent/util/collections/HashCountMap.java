/*
 * Meets CountMap with HashMap's own putIfAbsent and get methods.
 */
package com.zendeno.agent.util.collections;

import java.util.HashMap;

public class HashCountMap extends HashMap<Long, Integer> implements CountMap {
}
