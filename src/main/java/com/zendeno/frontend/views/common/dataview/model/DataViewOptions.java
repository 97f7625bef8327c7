package com.zendeno.frontend.views.common.dataview.model;

/**
 * The options a data view was opened with.
 */
public class DataViewOptions {
}
