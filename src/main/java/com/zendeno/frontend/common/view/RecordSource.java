package com.zendeno.frontend.common.view;

import com.zendeno.frontend.common.view.table.detail.DataTableView;

/**
 * Where a data view's records come from: the owner it belongs to, which tells the view when its
 * session starts or stops and, if asked, when to refresh its data.
 */
public interface RecordSource<T> {
    T getOwner();

    /**
     * After this call the source tells the view when its session starts or stops.
     */
    void attach(DataTableView<T> view);

    interface Factory<T> {
        RecordSource<T> create();
    }
}
