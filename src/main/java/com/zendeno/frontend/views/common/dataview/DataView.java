package com.zendeno.frontend.views.common.dataview;

import com.zendeno.frontend.views.common.dataview.model.DataViewBase;

/**
 * A view that shows a data view's content.
 */
public interface DataView {
    /**
     * The model object of the dataview.model package, not the data.model one.
     */
    DataViewBase getContent();

    String getName();

    String getDescription();
}
