package com.zendeno.frontend.views.common.dataview.model;

/**
 * Where a data view is opened.
 */
public interface DataViewContext {
}
