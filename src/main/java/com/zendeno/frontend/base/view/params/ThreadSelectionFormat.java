package com.zendeno.frontend.base.view.params;

import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.frontend.data.base.threads.ThreadSelection;

/**
 * Writes a view's thread selection, a ThreadSelection, for exports.
 */
public class ThreadSelectionFormat {

    /**
     * The text the user sees: the thread's name, or that all threads are shown.
     */
    public static String describe(Object threadSelection) {
        // The shown text is the selection's own toString; a null argument throws.
        return threadSelection.toString();
    }

    /**
     * The value an export stores: the thread id, or "all".
     */
    public static String toValue(Object threadSelection) {
        // Throws ClassCastException for any object that is not a ThreadSelection.
        ThreadDescriptor thread = ((ThreadSelection)threadSelection).getThread();
        // A selection without a thread means all threads and is stored as "all"; thread id 7 is
        // stored as "7".
        return thread == null ? "all" : String.valueOf(thread.getThreadId());
    }
}
