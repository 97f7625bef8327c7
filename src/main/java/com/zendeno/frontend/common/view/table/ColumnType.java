package com.zendeno.frontend.common.view.table;

/**
 * How a column's values are shown: text on the left, numbers on the right.
 */
public enum ColumnType {
    /**
     * Reported as String, so values show left aligned.
     */
    STRING,
    NUMBER
}
