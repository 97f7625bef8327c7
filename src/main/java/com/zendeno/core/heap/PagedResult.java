package com.zendeno.core.heap;

import java.util.List;

/**
 * One page of a longer list of results.
 */
public record PagedResult<T>(List<T> items, int totalCount) {
}
