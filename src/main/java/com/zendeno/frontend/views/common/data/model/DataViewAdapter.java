package com.zendeno.frontend.views.common.data.model;

/**
 * A data view opened in another context.
 */
public interface DataViewAdapter {
}
