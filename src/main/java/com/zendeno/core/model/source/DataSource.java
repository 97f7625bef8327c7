package com.zendeno.core.model.source;

import com.zendeno.core.comm.requests.GroupingKind;

/**
 * Where a view's data comes from, and at which aggregation level.
 */
public interface DataSource<T> {
    GroupingKind getAggregationLevel();

    T load();
}
