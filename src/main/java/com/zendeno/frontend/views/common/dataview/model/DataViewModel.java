package com.zendeno.frontend.views.common.dataview.model;

/**
 * The content of a data view.
 */
public interface DataViewModel {
}
