package com.zendeno.frontend.views.shared.graph.settings;

import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.data.base.threads.ThreadSelection;

/**
 * The thread selection and thread state of the call tree that a call graph was built from.
 */
public record CallGraphContext(ThreadSelection threadSelection, ExceptionalTimeType measurement) {
}
