/*
 * Groups action types into fixed EnumSets: the four interception types, the wait-only type, their
 * union and everything else.
 */
package com.zendeno.trigger;

import java.util.EnumSet;

public abstract class ActionTypeSets {
    public static final EnumSet<ActionType> INTERCEPTING_TYPES =
            EnumSet.of(ActionType.WAIT_FOR_FINISH, ActionType.PRINT_METHOD_INVOCATION, ActionType.OVERRIDE_THREAD_STATUS, ActionType.RUN_INTERCEPTOR_SCRIPT);
    public static final EnumSet<ActionType> WAIT_ONLY_TYPES =
            EnumSet.of(ActionType.WAIT_FOR_FINISH);
    /**
     * WAIT_FOR_FINISH is already in INTERCEPTING_TYPES, so this union equals that set of four, and
     * REMAINING_TYPES holds the other 23 constants.
     */
    public static final EnumSet<ActionType> COMBINED_TYPES = union(INTERCEPTING_TYPES, WAIT_ONLY_TYPES);
    public static final EnumSet<ActionType> REMAINING_TYPES = EnumSet.complementOf(COMBINED_TYPES);

    /**
     * A null varargs array gives an empty set.
     */
    public static EnumSet<ActionType> union(EnumSet... sets) {
        EnumSet<ActionType> result = EnumSet.noneOf(ActionType.class);
        if(sets != null) {
            for (EnumSet set : sets) {
                result.addAll(set);
            }
        }
        return result;
    }

    private ActionTypeSets() {
    }
}
