/*
 * Table column showing each ThreadStats row's block count, with its header text looked up under
 * the key block.count.column.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.views.monitors.FrontendStrings;

public class BlockCountColumn extends ThreadStatColumn {
    public BlockCountColumn() {
        super(FrontendStrings.get("block.count.column"));
    }

    @Override
    public Object getValue(ThreadStats element) {
        return element.getBlockCount();
    }
}
