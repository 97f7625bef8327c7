/*
 * Holds the values session settings start with, as constants only. It has no state, and the
 * private constructor keeps it from being instantiated.
 */
package com.zendeno.config;

import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.core.settings.types.MethodCallRecordingType;
import com.zendeno.core.settings.types.TimeType;
import com.zendeno.core.settings.types.VmExitMode;
import com.zendeno.core.settings.types.alloc.AllocTreeType;

/**
 * Default values of the session settings.
 */
public class DefaultSettings {
    public static final TimeType DEFAULT_TIME_TYPE = TimeType.ELAPSED;
    public static final MethodCallRecordingType DEFAULT_METHOD_CALL_RECORDING_TYPE = MethodCallRecordingType.SAMPLING;
    public static final AllocTreeType DEFAULT_ALLOC_TREE_RECORDING_TYPE = AllocTreeType.LIVE;
    public static final ExceptionalTimeType DEFAULT_EXCEPTIONAL_TIME_TYPE = ExceptionalTimeType.RUNNING;
    public static final VmExitMode DEFAULT_VM_EXIT_HANDLING = VmExitMode.NONE;
    /**
     * Sessions started by a test runner use their own exit handling default, KEEP_ALIVE instead of
     * the NONE used for other sessions.
     */
    public static final VmExitMode DEFAULT_VM_EXIT_HANDLING_TEST_RUNNER = VmExitMode.KEEP_ALIVE;

    private DefaultSettings() {
    }
}
