package com.zendeno.frontend.data.base;

import com.zendeno.core.model.ThreadSource;

/**
 * The data behind a tree view: where its threads come from and what its values measure.
 */
public interface TreeModel {
    ThreadSource getThreadSource();

    /**
     * Names of what the values measure, such as "time" and "invocations".
     */
    String getPrimaryMeasure();

    String getSecondaryMeasure();
}
