package com.zendeno.core.export;

import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.model.CallSite;

import java.util.List;

/**
 * A data view as it is exported: what it shows and how it is shown.
 */
public record ExportNode(String name, String description, long selectionType, GroupingKind aggregation, List<CallSite> callStack, Object options,
                         List<String> expansion, List<String> selection, int scrollPosition, int threadStatus, List<Long> threadIds,
                         String filterMode, String measureMode, boolean cumulative) {
}
